// Stand-in for the OneAPM (blueware) agent: a marker interface the app's classes implement.
package com.blueware.agent.android.api.v2;

public interface TraceFieldInterface {
}
