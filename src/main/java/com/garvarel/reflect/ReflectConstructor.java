/*
 * Wraps one Constructor and turns the four checked exceptions of Constructor.newInstance into
 * ReflectException. Each message names the declaring class, and the original exception is kept as
 * the cause. Instances are made only inside this package, by ConstructorLookup. Callers call
 * setAccessible first when the constructor is not public.
 */
package com.garvarel.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Class for representing a constructor through reflection.
 */
public final class ReflectConstructor
{
  /** Constructor object being represented */
	@SuppressWarnings("unchecked")
  private final Constructor constructor;

  /**
   * Constructor for ReflectConstructor
   *
   * @param constructor Constructor of class
   */
	@SuppressWarnings("unchecked")
  ReflectConstructor(final Constructor constructor)
  {
    // No null check is made, so a null constructor fails with NullPointerException on first use.
    this.constructor = constructor;
  }

  /**
   * Method for returning the class that declares the constructor.
   *
   * @return Class
   *           object that declared the constructor
   */
	@SuppressWarnings("unchecked")
  public Class getDeclaringClass()
  {
    return constructor.getDeclaringClass();
  }

  /**
   * Method for setting the accessible flag of the constructor.<br>
   * Method can be used in conjunction with getDeclaredConstructor.
   *
   * @param value Whether Java language access checks are suppressed
   */
  public void setAccessible(
          final boolean value)
  {
    // Unchecked; any SecurityException from the runtime passes through unwrapped.
    constructor.setAccessible(value);
  }

  /**
   * Method for constructing an instance of an object given the parameters.<br>
   * <br>
   * <code>ReflectConstructor rf = ConstructorLookup.getConstructor(Class, Class...);<br>
   *   rf.newInstance(Object...);
   * </code>
   *
   * @param parameters Parameters objects that maps to the constructor
   * @return Object
   *           generated from the constructor
   * @throws ReflectException If any error occurs while instantiating this object
   */
  public Object newInstance(
          final Object... parameters)
    throws ReflectException {
    try
    {
      // Arguments must match the parameter list in count and type, with primitives given boxed. No
      // arguments calls a no-arg constructor.
      return constructor.newInstance(parameters);
    }
    catch (final IllegalArgumentException error)
    {
      throw new ReflectException("Illegal argument(s) supplied "
              + "to constructor for class: "
              + getDeclaringClass().getName(), error);
    }
    catch (final InstantiationException error)
    {
      // Thrown when the declaring class is abstract.
      throw new ReflectException("Could not instantiate instance "
              + "of class: " + getDeclaringClass().getName(), error);
    }
    catch (final IllegalAccessException error)
    {
      // Thrown when the constructor is not accessible and setAccessible(true) was not applied.
      throw new ReflectException("Could not instantiate instance "
              + "of class: " + getDeclaringClass().getName(), error);
    }
    catch (final InvocationTargetException error)
    {
      // The exception thrown by the constructor body is the cause of this
      // InvocationTargetException, so it is reached with getCause().getCause().
      throw new ReflectException("Exception occurred "
              + "in constructor for class: "
              + getDeclaringClass().getName(), error);
    }
  }
}
