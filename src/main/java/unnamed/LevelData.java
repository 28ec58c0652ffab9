package unnamed;

/**
 * The level: 300 rows of 8 columns, a fixed block of rows repeated. Column 7 is drawn at the left
 * wall and column 0 at the right wall. Item codes by world (jungle / fire / wind): 1 lamp,
 * 2 lamp / flower / crab, 4 pig / thorn / thorn, 5 lamp / thorns / thorns, 6 lamp / flower / crab,
 * 8 pig, 9 ice / fire-up / none, 13 candy.
 */
public final class LevelData {

    private static final int[][] BLOCK = {
        {0, 0, 0, 0, 0, 0, 0, 1},
        {0, 0, 0, 0, 0, 0, 0, 0},
        {5, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 0, 13},
        {6, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 0, 2},
        {9, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 0, 9},
        {8, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 0, 4},
        {13, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 0, 0, 0, 0, 0, 0}
    };

    public static int[][] grid = new int[300][];

    static {
        for (int i = 0; i < grid.length; i++) {
            grid[i] = new int[8];
            System.arraycopy(BLOCK[i % BLOCK.length], 0, grid[i], 0, 8);
        }
    }
}
