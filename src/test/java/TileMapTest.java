/*
 * Tests the tile map loader and the collision helpers. Every shipped map must load with 16-pixel
 * tiles and floor under its player starts and enemy markers. The decompressor must expand literals
 * and back references, and a map read through a stream reporting nothing available must load the
 * same. The blocking tests must read a small hand-made map correctly. Attributes are indexed
 * [column][row], with negative cells as floor and positive ones as markers.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

public class TileMapTest {
    /**
     * True if any cell in the column from row down to the bottom is negative; a negative row
     * starts the scan at row 0.
     */
    static boolean floorBelow(TileMap m, int col, int row) {
        for (int r = Math.max(row, 0); r < m.height; r++) {
            if (m.attributes[col][r] < 0) {
                return true;
            }
        }
        return false;
    }

    /** Checks size, floor under the start columns and floor under every enemy marker. */
    static void check(String name, int minW, int minH, int offX, int offY, int x, int y, String markers) {
        TileMap m = new TileMap(name);
        assertTrue(name, m.width >= minW && m.height >= minH && m.tileWidth == 16 && m.tileHeight == 16);
        // Samples the left edge, middle and right edge of the 22-pixel body: for map 1, x 20 at
        // offset -10 gives columns 1, 2 and 3, and y 142 gives row (142 + 42 + 214) / 16 = 24.
        for (int px = x; px <= x + 22; px += 11) {
            assertTrue(name + " start", floorBelow(m, (px - offX) / 16, (y + 42 - offY) / 16));
        }
        int found = 0;
        for (int c = 0; c < m.width; c++) {
            for (int r = 0; r < m.height; r++) {
                // indexOf takes the attribute as a character, so each positive value must equal
                // one of the marker characters.
                int k = markers.indexOf(m.attributes[c][r]);
                if (m.attributes[c][r] > 0) {
                    assertTrue(name + " marker " + c + "," + r, k >= 0 && floorBelow(m, c, r + 1));
                    // found gets one bit per marker, so 15 means all four markers appear at least
                    // once; the boss maps list none, so any positive cell fails and found stays 0.
                    found |= 1 << k;
                }
            }
        }
        assertEquals(name, markers.isEmpty() ? 0 : 15, found);
    }

    @Test
    public void everyShippedMapLoadsWithFloorUnderItsStartsAndMarkers() {
        check("/map/1.map", 100, 30, -10, -214, 20, 142, "1234");
        check("/map/2.map", 25, 101, -10, 0, 30, -35, "9:;<");
        for (int x = 22; x < 154; x += 22) {
            check("/map/3.map", 100, 31, -10, -214, x, 120, "%&'(");
            check("/map/3boss.map", 30, 25, -10, -170, x, 120, "");
        }
        check("/map/1boss.map", 30, 15, -10, -10, 30, 152, "");
        check("/map/1boss.map", 30, 15, -10, -10, 160, 120, "");
        check("/map/2boss.map", 30, 15, -10, -10, 30, 40, "");
        check("/map/2boss.map", 30, 15, -10, -10, 160, 60, "");
        check("/map/3boss.map", 30, 25, -10, -170, 160, 80, "");
    }

    @Test
    public void decompressCopiesLiteralsAndBackReferences() {
        TileMap m = new TileMap("/map/1.map");
        // flags 0b0111: three literals, then a reference to ring position 0xFEE copying 4 bytes
        byte[] in = {7, 'A', 'B', 'C', (byte) 0xEE, (byte) 0xF1};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(7, m.decompress(new ByteArrayInputStream(in), out, 0));
        // The fourth copied byte is the 'A' this same reference wrote first, so a copy may read
        // its own output.
        assertArrayEquals("ABCABCA".getBytes(), out.toByteArray());
    }

    /** Serves resources through a plain stream that reports nothing available, as a packed archive may. */
    static class Packed extends URLClassLoader {
        Packed() {
            // A null parent makes this loader define TileMap again from the same classes location
            // instead of delegating.
            super(new URL[] {TileMap.class.getProtectionDomain().getCodeSource().getLocation()}, null);
        }

        @Override
        public InputStream getResourceAsStream(String name) {
            InputStream in = super.getResourceAsStream(name);
            // Only read() is overridden, so available() keeps InputStream's 0 and array reads go
            // through it one byte at a time.
            return new InputStream() {
                @Override
                public int read() throws IOException {
                    return in.read();
                }
            };
        }
    }

    @Test
    public void aMapServedByAPlainStreamLoadsWhole() throws Exception {
        try (Packed packed = new Packed()) {
            // The TileMap from Packed is a different class from the test's own, so its field is
            // read by reflection.
            Object m = packed.loadClass("TileMap").getConstructor(String.class).newInstance("/map/1.map");
            assertArrayEquals(new TileMap("/map/1.map").attributes, (int[][]) m.getClass().getField("attributes").get(m));
        }
    }

    /**
     * A 4 by 4 map built through the private no-argument constructor and shifted one tile by
     * offsetX -16: column 2 row 2 holds the one negative cell and column 1 row 1 a positive '1'.
     */
    static TileMap handMade() throws Exception {
        Constructor<TileMap> c = TileMap.class.getDeclaredConstructor();
        c.setAccessible(true);
        TileMap m = c.newInstance();
        m.width = 4;
        m.height = 4;
        m.tileWidth = 16;
        m.tileHeight = 16;
        m.offsetX = -16;
        m.offsetY = 0;
        m.tiles = new int[4][4];
        m.attributes = new int[4][4];
        m.attributes[2][2] = -1;
        m.attributes[1][1] = '1';
        return m;
    }

    @Test
    public void checkCollisionReportsOnlyNegativeCellsInEachDirection() throws Exception {
        TileMap m = handMade();
        for (char dir : "LRUD".toCharArray()) {
            // Each point gives the same result in all four directions, and only the negative cell
            // reports 1.
            assertEquals(1, m.checkCollision(20, 40, dir, m.attributes));
            assertEquals(0, m.checkCollision(4, 20, dir, m.attributes));
            assertEquals(0, m.checkCollision(36, 40, dir, m.attributes));
        }
        assertEquals(0, m.checkCollision(20, 40, 'X', m.attributes));
    }

    /**
     * Invokes a private GameCanvas method whose parameters are all ints on the live canvas and
     * returns its boolean result.
     */
    static boolean call(String name, Object... args) throws Exception {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, int.class);
        Method method = GameCanvas.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return (Boolean) method.invoke(Game.canvas, args);
    }

    @Test
    public void blockingTestsReadPositiveAndNegativeCellsAndIgnoreCellsOffTheMap() throws Exception {
        // The blocking methods run on the started canvas and read its tileMap, so the hand-made
        // map is installed there.
        Game.start();
        Game.set("tileMap", handMade());
        // isRectBlocked: first bottom cell positive, or second bottom cell negative
        assertTrue(call("isRectBlocked", 4, 0, 10, 20));
        assertTrue(call("isRectBlocked", 0, 20, 20, 20));
        assertFalse(call("isRectBlocked", 20, 20, 10, 0));
        assertFalse(call("isRectBlocked", 20, 40, 40, 20));
        // isColumnBlocked: top cell positive, or bottom cell negative
        assertTrue(call("isColumnBlocked", 4, 20, 30));
        assertTrue(call("isColumnBlocked", 20, 0, 40));
        assertFalse(call("isColumnBlocked", 36, 0, 20));
        assertFalse(call("isColumnBlocked", -40, 0, 40));
        // isRowBlocked: the right edge's top cell positive, or its bottom cell negative
        assertTrue(call("isRowBlocked", 0, 20, 6, 30));
        assertTrue(call("isRowBlocked", 0, 0, 20, 40));
        assertFalse(call("isRowBlocked", 20, 0, 16, 20));
        assertFalse(call("isRowBlocked", 0, 0, 60, 20));
    }
}
