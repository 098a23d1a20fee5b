/*
 * Looks up a constructor by its exact parameter types and wraps it in ReflectConstructor.
 * SecurityException and NoSuchMethodException are converted into ReflectException, so callers
 * catch one checked type. getConstructor sees only public constructors. getDeclaredConstructor
 * sees any the class itself declares, and non-public ones need setAccessible(true) on the wrapper
 * before newInstance.
 */
package com.garvarel.reflect;

import java.lang.reflect.Constructor;

/**
 * Class for handling the lookup of a constructor via reflection.
 */
public final class ConstructorLookup
{
  /**
   * Method for returning a public constructor via reflection.<br>
   * <br>
   * <code>ReflectConstructor rf = ConstructorLookup.getConstructor(Class, Class...);<br>
   *   rf.newInstance(Object...);
   * </code>
   *
   * @param clazz Class object to retrieve the constructor from
   * @param parameters Parameters present in the constructor
   * @return ReflectConstructor
   *           Representation of the constructor
   * @throws ReflectException If any error occurs while retrieving the constructor
   */
  @SuppressWarnings("unchecked")
  public static ReflectConstructor getConstructor(
          final Class clazz,
          final Class... parameters)
    throws ReflectException {
    try
    {
      // Parameter types must match exactly; an int parameter needs int.class, not Integer.class.
      Constructor constructor = clazz.getConstructor(parameters);
      return new ReflectConstructor(constructor);
    }
    catch (final SecurityException error)
    {
      // The original exception is kept as the cause so the underlying reflection failure is not
      // lost.
      throw new ReflectException("Security violation occurred "
              + "while getting constructor for class: "
              + "'" + clazz.getName() + "'.", error);
    }
    catch (final NoSuchMethodException error)
    {
      throw new ReflectException("Constructor not found "
              + "for class: " + clazz.getName(), error);
    }
  }

  /**
   * Method for returning a declared constructor via reflection.<br>
   * <br>
   * <code>ReflectConstructor rf = ConstructorLookup<br>&nbsp;
   *     .getDeclaredConstructor(Class, Class...);<br>
   *   rf.newInstance(Object...);
   * </code>
   *
   * @param clazz Class object to retrieve the constructor from
   * @param parameters Parameters present in the constructor
   * @return ReflectConstructor
   *           Representation of the constructor
   * @throws ReflectException If any error occurs while retrieving the constructor
   */
  @SuppressWarnings("unchecked")
  public static ReflectConstructor getDeclaredConstructor(
          final Class clazz,
          final Class... parameters)
    throws ReflectException {
    try
    {
      // Unlike getConstructor, this finds private and protected constructors but not inherited
      // ones.
      Constructor constructor = clazz.getDeclaredConstructor(parameters);
      return new ReflectConstructor(constructor);
    }
    catch (final SecurityException error)
    {
      throw new ReflectException("Security violation while "
              + "getting constructor for class: " + clazz.getName(), error);
    }
    catch (final NoSuchMethodException error)
    {
      throw new ReflectException("Constructor not found for class: "
              + clazz.getName(), error);
    }
  }
}
