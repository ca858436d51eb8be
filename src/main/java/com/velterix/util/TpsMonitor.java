package com.velterix.util;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;

public class TpsMonitor {

    private final List<Double> samples = new ArrayList<>();

    /**
     * Sample current TPS from the server.
     */
    public void sample() {
        double[] tps = Bukkit.getServer().getTPS();
        // tps[0] = last 1 minute, tps[1] = last 5 min, tps[2] = last 15 min
        double current = Math.min(tps[0], 20.0);
        samples.add(current);
    }

    public double getCurrent() {
        // With no samples, every accessor reports a perfect 20 TPS.
        if (samples.isEmpty()) return 20.0;
        return samples.get(samples.size() - 1);
    }

    public double getAverage() {
        if (samples.isEmpty()) return 20.0;
        return samples.stream().mapToDouble(Double::doubleValue).average().orElse(20.0);
    }

    public double getMin() {
        if (samples.isEmpty()) return 20.0;
        return samples.stream().mapToDouble(Double::doubleValue).min().orElse(20.0);
    }

    public double getMax() {
        if (samples.isEmpty()) return 20.0;
        return samples.stream().mapToDouble(Double::doubleValue).max().orElse(20.0);
    }

    /** Standard deviation of TPS samples */
    public double getStandardDeviation() {
        // Population standard deviation (dividing by n); 0 with fewer than two samples.
        if (samples.size() < 2) return 0;
        double avg = getAverage();
        double sumSq = samples.stream()
                .mapToDouble(s -> (s - avg) * (s - avg))
                .sum();
        return Math.sqrt(sumSq / samples.size());
    }

    /** CPU Throttle Drop: % drop from 20 TPS to minimum TPS */
    public double getThrottleDropPercent() {
        double min = getMin();
        // Example: a minimum of 15 TPS gives a 25% drop.
        return Math.max(0, ((20.0 - min) / 20.0) * 100.0);
    }

    public void reset() {
        samples.clear();
    }

    public List<Double> getSamples() {
        // Returns an unmodifiable snapshot, so later samples don't change it.
        return List.copyOf(samples);
    }
}
