/*
 * A checked exception with only a message; DrawingSurface.fill throws it for a fill point it
 * refuses.
 */
package com.garvarel.pen;

/**
 * Thrown by DrawingSurface when an operation cannot be done at the given point.
 */
class SurfaceException extends Exception
{
	SurfaceException(String message)
	{
		super(message);
	}
}
