/*
 * Pins ScoreCalculator's outputs at chosen inputs: phase scores with their penalties and caps,
 * grade and ping boundaries, colour thresholds, and capacity ranges with their floors.
 */
package com.velterix.score;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class ScoreCalculatorTest {

    private final ScoreCalculator calc = new ScoreCalculator();

    @Test
    void scoresScaleToTheirReferencesWithPenaltiesAndCaps() {
        assertEquals(112_500, calc.calculateCpuScore(50_000_000, 50, 2));
        assertEquals(108_000, calc.calculateRamScore(250, 60, 0.5));
        // Pauses of 400 ms bring the score to 0 despite 900 allocations.
        assertEquals(0, calc.calculateRamScore(900, 400, 0));
        // The disk score caps at 200,000, the maximum BenchmarkManager prints for disk.
        assertEquals(200_000, calc.calculateDiskScore(900, 400));
        assertEquals(45_000, calc.calculateDiskScore(150, 0));
        assertEquals(40_000, calc.calculateStabilityScore(10, 0, 5));
    }

    @Test
    void gradesPingAndColoursChangeAtTheirThresholds() {
        // Each neighbouring pair straddles a boundary, as 900,000 gives A+ and 899,999 gives A;
        // getGrade adds a colour code, while getGradeRaw gives the bare grade.
        assertEquals("§aA+ A+|§aA A|§eB B|§eC C|§cD D", Stream.of(900_000L, 899_999L, 700_000L, 600_000L, 599_999L)
                .map(total -> calc.getGrade(total) + " " + calc.getGradeRaw(total)).collect(Collectors.joining("|")));
        assertEquals("100 §aExcellent|80 §aGood|60 §eAverage|40 §cPoor", Stream.of(49.0, 50.0, 100.0, 200.0)
                .map(ping -> calc.calculatePingScore(ping) + " " + calc.getPingLabel(ping)).collect(Collectors.joining("|")));
        assertEquals("§a§e§c", calc.scoreColor(85, 100) + calc.scoreColor(60, 100) + calc.scoreColor(59, 100));
    }

    @Test
    void capacityRangesFollowTheScoresWithFloors() {
        assertArrayEquals(new int[]{135, 165}, calc.estimatePlayerCapacity(300_000, 200_000));
        // Zero scores still give a low bound of 1, not 0.
        assertArrayEquals(new int[]{1, 15}, calc.estimatePlayerCapacity(0, 0));
        assertArrayEquals(new int[]{70, 90}, calc.estimatePluginCapacity(300_000, 300_000));
        assertArrayEquals(new int[]{1, 10}, calc.estimatePluginCapacity(0, 0));
    }
}
