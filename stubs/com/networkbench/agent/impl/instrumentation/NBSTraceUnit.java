// Stand-in for the APM agent's trace unit (the type of an activity's trace field).
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
