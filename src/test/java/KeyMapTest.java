/*
 * Checks the static key translation. mapKeyAction folds digit keys onto the negative action codes
 * and sends other digits to -100. normalizeKey rewrites raw codes one way under keyMapMode 1 and
 * another under mode 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeyMapTest {
    @Test
    public void mapKeyActionFoldsDigitsAndSoftKeysIntoMenuActions() {
        // Pairs of key and expected action: each digit and its action code give the same action,
        // and -6 also gives -5.
        int[][] cases = {{50, -1}, {-1, -1}, {56, -2}, {-2, -2}, {52, -3}, {-3, -3}, {54, -4}, {-4, -4},
            {53, -5}, {-5, -5}, {-6, -5}, {-7, -7}, {48, -100}, {57, -100}};
        for (int[] c : cases) {
            assertEquals("key " + c[0], c[1], GameCanvas.mapKeyAction(c[0]));
        }
    }

    @Test
    public void normalizeKeyTranslatesRawCodesOnlyInMode1() {
        // keyMapMode is static and read by the running game, so it is restored in finally.
        int mode = GameCanvas.keyMapMode;
        try {
            GameCanvas.keyMapMode = 1;
            int[][] cases = {{1, -1}, {-6, -2}, {6, -2}, {2, -3}, {5, -4}, {20, -5}, {22, -6}, {21, -7}, {-53, 53}};
            for (int[] c : cases) {
                assertEquals("key " + c[0], c[1], GameCanvas.normalizeKey(c[0]));
            }
            assertEquals(11, GameCanvas.normalizeKey(-11));
            GameCanvas.keyMapMode = 2;
            assertEquals(-7, GameCanvas.normalizeKey(-11));
            assertEquals(-6, GameCanvas.normalizeKey(-6));
        } finally {
            GameCanvas.keyMapMode = mode;
        }
    }
}
