package com.rallezo.perfectbaby.common;

/**
 * Declares no members, so instances carry no state.
 */
public class PersistentCookieStore
{
}
