/*
 * Example: "inapp:a.b: noads " becomes "noads"; text with no colon is only trimmed.
 */
package app.billing;

public final class MarketUtils {

    public static String normalize(String text) {
        // an item id such as "inapp:<package>:<sku>" ends with the SKU
        return text.substring(text.lastIndexOf(':') + 1).trim();
    }

}
