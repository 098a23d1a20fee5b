/*
 * Package-private empty base type that MarketFactory extends.
 */
package app.billing;

abstract class MarketFactoryBase {

}
