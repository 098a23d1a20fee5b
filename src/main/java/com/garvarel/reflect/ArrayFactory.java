/*
 * Creates an array whose component type is chosen at run time, via Array.newInstance.
 */
package com.garvarel.reflect;

import java.lang.reflect.Array;

/**
 * Class for handling the creation of arrays via reflection.
 */
public final class ArrayFactory
{
  /**
   * Method for creating a new array of the specified component type.
   *
   * @param componentType Component type of the array to create
   * @param size Size of the array to create
   * @return Array of the specified component type and size
   */
	@SuppressWarnings("unchecked")
  public static Object newArray(
          final Class componentType,
          final int size) {
    // For example, newArray(String.class, 3) returns a String[3] of nulls. A negative size throws
    // NegativeArraySizeException.
    return Array.newInstance(componentType, size);
  }
}
