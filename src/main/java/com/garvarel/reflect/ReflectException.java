/*
 * Checked exception that ConstructorLookup and ReflectConstructor throw, carrying a message naming
 * the class and the underlying reflection exception as its cause.
 */
package com.garvarel.reflect;

/**
 * Checked exception for reflection classes.
 */
public class ReflectException extends java.lang.Exception
{
  /**
   * Default constructor.<br>
   * <br>
   *   Using super();
   */
  public ReflectException() { }

  /**
   * Constructor with a description and Throwable.<br>
   * <br>
   *   Using super(String, Throwable);
   *
   * @param description Description of the exception
   * @param cause Cause of the exception
   */
  public ReflectException(
          final String description,
          final Throwable cause)
  {
    super(description, cause);
  }
}
