/*
 * An empty JUnit TestCase subclass that declares no fields or test methods.
 */
package com.evlabex.smg.tests;

import junit.framework.TestCase;

public class RestResolverTest extends TestCase {
}
