/*
 * Runs the printing tools through their main methods with System.out captured, and compares the
 * text with what their own tables give. Output is collected whole, then split into lines or
 * searched for fixed runs.
 */
package com.brivavan.sogmw.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

/** The main() tools print what their code says. */
public class ToolsTest {

    /**
     * Unlike Runnable, this lets a lambda call a main that throws checked exceptions.
     */
    interface Main { void run() throws Exception; }

    static String out(Main main) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // The stream is encoded and decoded as UTF-8 on both ends, so the non-ASCII unit names
        // compare exactly.
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            main.run();
        } finally {
            System.setOut(old);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void waveTestListsSpecialUnitsPerWave() throws Exception {
        String s = out(() -> WaveTest.main(new String[0]));
        assertTrue(s.contains("40-坦克\n40-V3\n40-直升机\n40-战斗机\n40-轰炸机\nsum=5\n"));
        assertTrue(s.startsWith("sum=0\nsum=0\nsum=0\n4-坦克\nsum=1\n"));
        // split with -1 keeps a trailing empty piece, so the piece count minus one is the number
        // of sum= lines, 100 in all.
        assertEquals(100, s.split("sum=", -1).length - 1);
    }

    @Test
    public void pointAddPrintPrintsSeriesAndPercents() throws Exception {
        String[] lines = out(() -> PointAddPrint.main(new String[0])).split("\n");
        assertTrue(lines[0].startsWith("120,140,") && lines[0].endsWith(",1080,1100,"));
        assertTrue(lines[1].startsWith("\"120%\",") && lines[1].endsWith("\"1100%\","));
    }

    @Test
    public void pointTestPrintsThePriceTablePerItem() throws Exception {
        String[] lines = out(() -> PointTest.main(new String[0])).split("\n");
        // first item: base + baseAdd * j for each of its levels, then the sub-total
        StringBuilder row = new StringBuilder();
        int sub = 0;
        // With base 100, baseAdd 50 and three levels, the row would be 100,150,200, and the next
        // line would be subTotal=450.
        for (int j = 0; j < com.brivavan.sogmw.MWDefenseCover.shopItemDataStr[0].length; j++) {
            int p = com.brivavan.sogmw.MWDefenseCover.base[0] + com.brivavan.sogmw.MWDefenseCover.baseAdd[0] * j;
            row.append(p).append(',');
            sub += p;
        }
        assertEquals(row.toString(), lines[0]);
        assertEquals("subTotal=" + sub, lines[1]);
    }

    @Test
    public void pathIpadRaisesEveryY() throws Exception {
        String[] lines = out(() -> com.brivavan.sogmw.def.PathIpad.main(new String[0])).split("\n");
        StringBuilder first = new StringBuilder("{");
        int[] path = com.brivavan.sogmw.def.Paths.paths[0][0];
        for (int j = 0; j < path.length; j++) {
            // Entries at odd indexes get 2 added and even ones are copied, each followed by a
            // comma.
            first.append(j % 2 == 1 ? path[j] + 2 : path[j]).append(',');
        }
        assertEquals("{// 0", lines[0]);
        assertEquals(first + "},", lines[1]);
    }

    @Test
    public void enemyTestPrintsNothing() throws Exception {
        assertEquals("", out(() -> EnemyTest.main(new String[0])));
    }
}
