// Stand-in for the APM agent's trace engine: tracing is not recorded here.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {

    public static void startTracing(String name) {
    }
}
