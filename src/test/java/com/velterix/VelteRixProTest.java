/*
 * Runs the plugin end to end on a StandInServer with player Steve and checks what it prints: the
 * action-bar sequence and score lines of a benchmark, and the usage replies to bad intensities.
 */
package com.velterix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Pattern;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;

class VelteRixProTest {

    private static String serve(String... lines) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            StandInServer server = new StandInServer("Steve", 42);
            for (String line : lines) server.command(line);
            server.stop();
        } finally {
            System.setOut(console);
        }
        return out.toString("UTF-8");
    }

    @Test
    void benchmarkShowsProgressAndReportsScoresAddingUpToTheTotal() throws Exception {
        String output = serve("/benchmark");
        assertTrue(output.matches("(?s)\\[Steve action bar] \\[VelteRixPro] Initializing.*"
                + "\\[Steve action bar] \\[Stability] █{20}.*\\[Steve action bar] ✔ Benchmark Complete!.*"), output);
        // Takes the digits before the slash on each "Name: score/max" chat line, dropping any
        // separators, to get the four phase scores and then the total.
        long[] scores = Pattern.compile("\\[Steve chat] \\w+: ([^/a-z]+)/").matcher(output).results()
                .mapToLong(score -> Long.parseLong(score.group(1).replaceAll("\\D", ""))).toArray();
        assertEquals(5, scores.length, output);
        assertEquals(scores[4], scores[0] + scores[1] + scores[2] + scores[3]);
    }

    @Test
    void badIntensityStartsNothingAndShowsTheUsage() throws Exception {
        assertEquals("[Steve chat] /benchmark [intensity]\n".repeat(2), serve("/benchmark x", "/benchmark 0"));
    }
}
