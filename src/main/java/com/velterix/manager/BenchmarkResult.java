/*
 * Holds the results of one benchmark run in plain mutable fields: four component scores, TPS and
 * ping metrics, a throttle-drop figure and two capacity estimates. Each value is written through
 * its setter and read back through its getter with no validation, so any field never set reads as
 * zero.
 */
package com.velterix.manager;

public class BenchmarkResult {

    // Scores
    private long cpuScore;
    private long ramScore;
    private long diskScore;
    private long stabilityScore;

    // Metrics
    private double avgTps;
    private double minTps;
    private double avgPing;
    private double cpuThrottleDrop;

    // Capacity estimates
    private int estimatedPlayers;
    private int estimatedPlugins;

    public void setCpuScore(long s) { this.cpuScore = s; }
    public void setRamScore(long s) { this.ramScore = s; }
    public void setDiskScore(long s) { this.diskScore = s; }
    public void setStabilityScore(long s) { this.stabilityScore = s; }
    public void setAvgTps(double v) { this.avgTps = v; }
    public void setMinTps(double v) { this.minTps = v; }
    public void setAvgPing(double v) { this.avgPing = v; }
    public void setCpuThrottleDrop(double v) { this.cpuThrottleDrop = v; }
    public void setEstimatedPlayers(int v) { this.estimatedPlayers = v; }
    public void setEstimatedPlugins(int v) { this.estimatedPlugins = v; }

    public long getCpuScore() { return cpuScore; }
    public long getRamScore() { return ramScore; }
    public long getDiskScore() { return diskScore; }
    public long getStabilityScore() { return stabilityScore; }
    /**
     * Computed on every call rather than stored, so it reflects the latest component setters; for
     * example 250,000 + 240,000 + 150,000 + 180,000 gives 820,000.
     */
    public long getTotalScore() { return cpuScore + ramScore + diskScore + stabilityScore; }
    public double getAvgTps() { return avgTps; }
    public double getMinTps() { return minTps; }
    public double getAvgPing() { return avgPing; }
    public double getCpuThrottleDrop() { return cpuThrottleDrop; }
    public int getEstimatedPlayers() { return estimatedPlayers; }
    public int getEstimatedPlugins() { return estimatedPlugins; }
}
