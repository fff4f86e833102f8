// Stand-in for the OneAPM (blueware) agent: a marker annotation on instrumented classes.
package com.blueware.agent.android.instrumentation;

public @interface Instrumented {
}
