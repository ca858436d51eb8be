/*
 * Feeds TpsMonitor a proxy server whose TPS the test sets, then checks every derived figure and
 * the state after reset.
 */
package com.velterix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;

class TpsMonitorTest {

    private double serverTps;

    @Test
    void derivesItsFiguresFromTheServersCappedTps() {
        Bukkit.setServer((Server) Proxy.newProxyInstance(Server.class.getClassLoader(), new Class<?>[]{Server.class},
                (proxy, method, args) -> new double[]{serverTps, 0, 0}));
        TpsMonitor monitor = new TpsMonitor();
        // 25 is capped to 20, so the samples are 20, 15, 16: mean 17, min 15, max 20, deviation
        // sqrt(14/3) from squares 9 + 4 + 1, and a 25% throttle drop since 15 is 25% below 20.
        for (double tps : new double[]{25, 15, 16}) {
            serverTps = tps;
            monitor.sample();
        }
        assertEquals(List.of(16.0, 17.0, 15.0, 20.0, 25.0), List.of(monitor.getCurrent(), monitor.getAverage(),
                monitor.getMin(), monitor.getMax(), monitor.getThrottleDropPercent()));
        assertEquals(Math.sqrt(14 / 3.0), monitor.getStandardDeviation(), 1e-9);

        monitor.reset();
        assertEquals(List.of(20.0, 20.0, 20.0, 20.0, 0.0, 0.0), List.of(monitor.getCurrent(), monitor.getAverage(),
                monitor.getMin(), monitor.getMax(), monitor.getStandardDeviation(), monitor.getThrottleDropPercent()));
    }
}
