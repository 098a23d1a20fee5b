/*
 * Tests for ConstructorLookup. getConstructor finds only public constructors, and
 * getDeclaredConstructor also finds private ones once they are made accessible. Failures come back
 * as ReflectException with a message prefix for each cause; ArrayFactory.newArray(int.class, 3) is
 * checked to give an int[] of length 3.
 */
package com.garvarel.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ConstructorLookupTest {

	/**
	 * Its private constructor rejects null, which gives the test a constructor that throws.
	 */
	static class Hidden {
		final String value;

		private Hidden(String value) {
			if (value == null) throw new IllegalStateException("no value");
			this.value = value;
		}
	}

	@Test
	public void findsAndCallsPublicAndDeclaredConstructors() throws ReflectException {
		Object built = ConstructorLookup.getConstructor(StringBuilder.class, String.class).newInstance("abc");
		assertEquals("abc", built.toString());

		ReflectConstructor hidden = ConstructorLookup.getDeclaredConstructor(Hidden.class, String.class);
		hidden.setAccessible(true);
		assertEquals("x", ((Hidden) hidden.newInstance("x")).value);
		assertEquals(Hidden.class, hidden.getDeclaringClass());
		assertEquals(3, ((int[]) ArrayFactory.newArray(int.class, 3)).length);
	}

	@Test
	public void reportsMissingConstructorsAndFailingCalls() throws ReflectException {
		try {
			ConstructorLookup.getConstructor(Hidden.class, String.class);
			fail("a private constructor is not public");
		} catch (ReflectException e) {
			assertTrue(e.getMessage().startsWith("Constructor not found"));
			assertTrue(e.getCause() instanceof NoSuchMethodException);
		}
		ReflectConstructor hidden = ConstructorLookup.getDeclaredConstructor(Hidden.class, String.class);
		hidden.setAccessible(true);
		try {
			// The cast passes null as one argument; uncast, a varargs parameter would take null as
			// the whole argument array.
			hidden.newInstance((Object) null);
			fail("the constructor throws");
		} catch (ReflectException e) {
			assertTrue(e.getMessage().startsWith("Exception occurred in constructor"));
		}
		try {
			// An Integer is passed where the constructor takes a String.
			hidden.newInstance(42);
			fail("wrong argument type");
		} catch (ReflectException e) {
			assertTrue(e.getMessage().startsWith("Illegal argument"));
		}
	}
}
