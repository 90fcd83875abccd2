package com.brivavan.sogmw.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

/** The main() tools print what their code says. */
public class ToolsTest {

    interface Main { void run() throws Exception; }

    static String out(Main main) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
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
        assertEquals(100, s.split("sum=", -1).length - 1);
    }

    @Test
    public void pointAddPrintPrintsSeriesAndPercents() throws Exception {
        String[] lines = out(() -> PointAddPrint.main(new String[0])).split("\n");
        assertTrue(lines[0].startsWith("120,140,") && lines[0].endsWith(",1080,1100,"));
        assertTrue(lines[1].startsWith("\"120%\",") && lines[1].endsWith("\"1100%\","));
    }

    @Test
    public void enemyTestPrintsNothing() throws Exception {
        assertEquals("", out(() -> EnemyTest.main(new String[0])));
    }
}
