package com.velterix.score;

public class ScoreCalculator {

    /**
     * CPU Score: up to 300,000 points
     * Based on ops/sec and TPS impact.
     */
    public long calculateCpuScore(long opsPerSecond, double tpsImpact, int intensity) {
        // Base score from ops/sec (normalized to a reference machine)
        // Reference: 50 million ops/sec per intensity level
        double refOps = 50_000_000.0 * intensity;
        // Example: 25,000,000 ops/sec at intensity 1 gives 0.5. With intensity 0 the ratio is
        // Infinity (capped to 1.0), or NaN when ops is also 0, which Math.round turns into 0.
        double opsScore = Math.min(opsPerSecond / refOps, 1.0);

        // TPS impact penalty: higher impact = lower score
        double tpsPenalty = Math.max(0, 1.0 - (tpsImpact / 100.0) * 0.5);

        // Max 300,000 points
        double raw = opsScore * tpsPenalty * 300_000;
        return Math.round(clamp(raw, 0, 300_000));
    }

    /**
     * RAM Score: up to 300,000 points
     * Based on allocated memory, GC pauses, and heap efficiency.
     */
    public long calculateRamScore(long totalAllocatedMB, double maxGcPauseMs, double heapUsageRatio) {
        // Reference: 500MB allocation with minimal GC = 1.0 score
        double allocScore = Math.min(totalAllocatedMB / 500.0, 1.0);

        // GC penalty: 300ms+ pause = zero score factor
        double gcPenalty = Math.max(0, 1.0 - (maxGcPauseMs / 300.0));

        // Heap efficiency bonus (lower heap usage = higher bonus)
        double heapEfficiency = Math.max(0, 1.0 - heapUsageRatio);
        // The bonus ranges from 0.8 to 1.0 for ratios between 0 and 1, so even a full heap keeps
        // 80%.
        double heapBonus = 0.8 + (heapEfficiency * 0.2);

        // Example: 250 MB, 60 ms pause, half-full heap gives 0.5 * 0.8 * 0.9 * 300,000 = 108,000.
        double raw = allocScore * gcPenalty * heapBonus * 300_000;
        return Math.round(clamp(raw, 0, 300_000));
    }

    /**
     * Disk Score: up to 200,000 points
     * Based on file write + read throughput.
     */
    public long calculateDiskScore(double writeSpeedMBps, double readSpeedMBps) {
        // Reference: 300 MB/s write = 1.0, 400 MB/s read = 1.0
        double writeScore = Math.min(writeSpeedMBps / 300.0, 1.0);
        double readScore = Math.min(readSpeedMBps / 400.0, 1.0);

        // Weighted average (read slightly weighted higher)
        double combined = (writeScore * 0.45) + (readScore * 0.55);
        // The weights sum to 1.0, so 300 MB/s write and 400 MB/s read reach exactly 200,000.
        double raw = combined * 200_000;
        return Math.round(clamp(raw, 0, 200_000));
    }

    /**
     * Stability Score: up to 200,000 points
     * Based on min/avg TPS and their standard deviation.
     */
    public long calculateStabilityScore(double avgTps, double minTps, double tpsStandardDeviation) {
        // Average TPS contribution (reference: 20 TPS = 1.0)
        double avgScore = Math.min(avgTps / 20.0, 1.0);

        // Min TPS contribution (reference: 20 TPS = 1.0)
        double minScore = Math.min(minTps / 20.0, 1.0);

        // Deviation penalty (lower deviation = more stable)
        double deviationBonus = Math.max(0, 1.0 - (tpsStandardDeviation / 5.0));

        // Weighted combination
        double combined = (avgScore * 0.4) + (minScore * 0.35) + (deviationBonus * 0.25);
        // The weights sum to 1.0. Steady 20 TPS with zero deviation scores 200,000, and deviation of
        // 5 or more removes the 50,000 share.
        double raw = combined * 200_000;
        return Math.round(clamp(raw, 0, 200_000));
    }

    /**
     * Ping score component (0-100)
     */
    public int calculatePingScore(double avgPingMs) {
        // Thresholds must stay in step with getPingLabel. Bounds are exclusive, so exactly 50 ms
        // scores 80.
        if (avgPingMs < 50) return 100;
        if (avgPingMs < 100) return 80;
        if (avgPingMs < 200) return 60;
        return 40;
    }

    /**
     * Ping color label
     */
    public String getPingLabel(double avgPingMs) {
        if (avgPingMs < 50) return "§aExcellent";
        if (avgPingMs < 100) return "§aGood";
        if (avgPingMs < 200) return "§eAverage";
        return "§cPoor";
    }

    /**
     * Letter grade based on total score
     * Total max = 1,000,000
     */
    public String getGrade(long totalScore) {
        // Same thresholds as getGradeRaw, with a colour prefix added. Change both together.
        if (totalScore >= 900_000) return "§aA+";
        if (totalScore >= 800_000) return "§aA";
        if (totalScore >= 700_000) return "§eB";
        if (totalScore >= 600_000) return "§eC";
        return "§cD";
    }

    public String getGradeRaw(long totalScore) {
        if (totalScore >= 900_000) return "A+";
        if (totalScore >= 800_000) return "A";
        if (totalScore >= 700_000) return "B";
        if (totalScore >= 600_000) return "C";
        return "D";
    }

    /**
     * Estimate max player capacity based on scores
     */
    public int[] estimatePlayerCapacity(long cpuScore, long stabilityScore) {
        // Weighted CPU and stability ratios scaled to 150 players, +/- 15
        double base = (cpuScore / 300_000.0) * 0.6 + (stabilityScore / 200_000.0) * 0.4;
        // Example: full CPU and stability scores give 150, so the range is [135, 165]. Zero scores
        // still give [1, 15].
        int estimate = (int) Math.round(base * 150);
        return new int[]{ Math.max(1, estimate - 15), Math.max(5, estimate + 15) };
    }

    /**
     * Estimate plugin count capacity
     */
    public int[] estimatePluginCapacity(long cpuScore, long ramScore) {
        double base = (cpuScore / 300_000.0) * 0.5 + (ramScore / 300_000.0) * 0.5;
        // Full scores give 80 and a range of [70, 90]. Zero scores give [1, 10].
        int estimate = (int) Math.round(base * 80);
        return new int[]{ Math.max(1, estimate - 10), Math.max(5, estimate + 10) };
    }

    private double clamp(double val, double min, double max) {
        return Math.max(min, Math.min(max, val));
    }

    public String formatScore(long score) {
        // The grouping separator follows the default locale.
        return String.format("%,d", score);
    }

    public String scoreColor(long score, long maxScore) {
        // A maxScore of 0 yields Infinity (green) or, with a score of 0, NaN, which fails every
        // check and falls to red.
        double pct = (double) score / maxScore;
        if (pct >= 0.85) return "§a";
        if (pct >= 0.60) return "§e";
        return "§c";
    }
}
