/*
 * Drives the puzzle activity through Robolectric. Each test launches it the way the launcher does,
 * then taps grid cells, dialog buttons and the share button, and checks the activity's itemViews,
 * originalBitmap and scaledBitmap. The grid has 28 cells in rows of four. Cells 0, 1 and 2 act as
 * buttons for the view dialog, the picture picker and a reshuffle, and cells 3 to 27 hold 24 tiles
 * and one empty cell. A tile with idm n is home at cell n - 1, and the helpers read the board
 * through getIdm and getShown, where shown 0 marks the empty cell.
 */
package puzzle.puzzleclassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What the app does, each from the launcher activity, then the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleclassicTest {

    /**
     * Clicks a cell as the GridView's item listener sees it, with position and id both set to the
     * cell index and no child view passed.
     */
    static void tap(Puzzleclassic game, int cell) {
        ((GridView) game.findViewById(R.id.bodyplay)).performItemClick(null, cell, cell);
        // Runs whatever the click posted to the main thread before the caller asserts, so each
        // check sees the settled state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The one empty cell; fails where there are more. */
    static int emptyCell(Puzzleclassic game) {
        // Stays -1 if no cell has shown 0; on a second empty cell the assertEquals fails, because
        // empty already holds the first one's index.
        int empty = -1;
        for (int c = 0; c < game.itemViews.size(); c++) {
            if (game.itemViews.get(c).getShown() == 0) {
                assertEquals(-1, empty);
                empty = c;
            }
        }
        return empty;
    }

    static String board(Puzzleclassic game) {
        StringBuilder board = new StringBuilder();
        // One token per cell: the idm, followed by an underscore when the cell is empty, so "1 2 3
        // 8 " is the three button cells then tile 8 in cell 3. Two boards are equal only if every
        // cell holds the same idm and the empty cell is in the same place.
        for (itemview cell : game.itemViews) {
            board.append(cell.getIdm()).append(cell.getShown() == 0 ? "_ " : " ");
        }
        return board.toString();
    }

    /** The number each cell's view shows, as the grid's adapter makes it. */
    static List<String> numbers(Puzzleclassic game) {
        GridView grid = game.findViewById(R.id.bodyplay);
        List<String> numbers = new ArrayList<>();
        // Passing a null convertView builds a fresh view for each of the 28 positions, so the text
        // is what getView sets now and not what a reused row kept.
        for (int c = 0; c < 28; c++) {
            TextView number = grid.getAdapter().getView(c, null, grid).findViewById(R.id.valueview);
            numbers.add(number.getText().toString());
        }
        return numbers;
    }

    static Bitmap shown(Dialog dialog, int id) {
        // Assumes the ImageView holds a BitmapDrawable; returning its Bitmap lets tests use
        // assertSame to prove the dialog shows the very bitmap the activity holds.
        return ((BitmapDrawable) ((ImageView) dialog.findViewById(id)).getDrawable()).getBitmap();
    }

    /** Moves every dealt tile but tile 8 home, leaving tile 8 at cell 3 above the empty cell 7. */
    static void bringHomeButTile8(Puzzleclassic game) {
        // Copying cells 4 to 27 first keeps the loop's own list fixed while set moves tiles around
        // in itemViews. Cell 3 is left out, so tile 8, dealt there, stays put.
        List<itemview> tiles = new ArrayList<>(game.itemViews.subList(4, 28));
        for (itemview tile : tiles) {
            // Each shown tile with idm n is written to cell n - 1. Every home cell from 4 to 27
            // except 7 gets its own tile, so no tile ends up twice. Cell 7 keeps the empty cell,
            // since only tile 8 would go there; this rests on the deal putting tile 8 in cell 3
            // and the empty in cell 7, as start checks.
            if (tile.getShown() == 1) {
                game.itemViews.set(tile.getIdm() - 1, tile);
            }
        }
    }

    @Test
    public void start() throws Exception {
        Puzzleclassic game = Start.launch();
        GridView grid = game.findViewById(R.id.bodyplay);
        // 28 cells: 3 buttons, 24 tiles and the empty cell.
        assertEquals(28, grid.getAdapter().getCount());
        assertTrue(game.findViewById(R.id.buttonshare).isShown());
        boolean builtIn = false;
        // sameAs compares pixels, so the dealt picture must match one of the built-in images
        // decoded again; the loop only ORs the results.
        for (int image : game.images) {
            builtIn |= BitmapFactory.decodeResource(game.getResources(), image).sameAs(game.originalBitmap);
        }
        assertTrue(builtIn);
        assertTrue(board(game).startsWith("1 2 3 8 "));
        assertEquals(7, emptyCell(game));
        // The empty cell's view is GONE, not merely blank.
        assertEquals(android.view.View.GONE, grid.getAdapter().getView(7, null, grid).getVisibility());
        List<Integer> tiles = new ArrayList<>();
        for (int c = 3; c < 28; c++) {
            itemview cell = game.itemViews.get(c);
            if (c != 7) {
                tiles.add(cell.getIdm());
            }
            // each tile shows the piece of the picture that its idm names
            int piece = cell.getIdm() - 5;
            // Piece p sits at column p % 4 and row p / 4 of the scaled picture. For idm 8, p = 3,
            // so the cut starts at x = 3 * itemWidth, y = 0; its home, cell 7, is the same column
            // one row lower, under the buttons' row.
            Bitmap cut = Bitmap.createBitmap(game.scaledBitmap, piece % 4 * game.itemWidth,
                    piece / 4 * game.itemHeight, game.itemWidth, game.itemHeight);
            assertTrue(cut.sameAs(cell.getPicture()));
        }
        // Sorted, the 24 tiles outside cell 7 must be exactly idm 5 to 28, each once.
        Collections.sort(tiles);
        for (int i = 0; i < 24; i++) {
            assertEquals(i + 5, (int) tiles.get(i));
        }
    }

    @Test
    public void slide() throws Exception {
        Puzzleclassic game = Start.launch();
        GridView grid = game.findViewById(R.id.bodyplay);
        // Kept so it can be passed back as convertView after the slide, the way a GridView
        // recycles a row.
        android.view.View empty = grid.getAdapter().getView(7, null, grid);
        itemview below = game.itemViews.get(11);
        tap(game, 11);
        // the row that showed the empty cell, reused for the tile that slid in, shows it
        assertEquals(android.view.View.VISIBLE, grid.getAdapter().getView(7, empty, grid).getVisibility());
        // The tile from cell 11, straight below cell 7, moved up with the same idm and the very
        // same picture object.
        assertEquals(below.getIdm(), game.itemViews.get(7).getIdm());
        assertSame(below.getPicture(), game.itemViews.get(7).getPicture());
        assertEquals(11, emptyCell(game));
        // down, down from cell 3, up into cell 3, right, left
        for (int cell : new int[]{7, 3, 7, 6, 7}) {
            // Each tap moves the tapped tile into the empty cell, so the empty cell takes the
            // tapped index.
            tap(game, cell);
            assertEquals(cell, emptyCell(game));
        }
    }

    @Test
    public void view() throws Exception {
        Puzzleclassic game = Start.launch();
        // Cell 0 opens the dialog that shows the whole picture.
        tap(game, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertSame(game.originalBitmap, shown(dialog, R.id.imgview));
        Button show = dialog.findViewById(R.id.buttonshow);
        assertEquals("SHOW LOCAL", show.getText().toString());
        // The show button toggles both the tile numbers and its own label.
        show.performClick();
        assertEquals("HIDE LOCAL", show.getText().toString());
        List<String> numbers = numbers(game);
        // Each cell from 3 on shows idm - 4, the tile's place in the solved order: idm 5, home at
        // cell 4, shows 1, and idm 28 shows 24.
        for (int c = 3; c < 28; c++) {
            assertEquals(String.valueOf(game.itemViews.get(c).getIdm() - 4), numbers.get(c));
        }
        dialog.findViewById(R.id.buttondone).performClick();
        assertFalse(dialog.isShowing());
    }

    /** The phone's media store, as far as the app asks it: the file of the picked picture. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * MatrixCursor takes its columns from the caller's projection, and the single row has one
         * value, so the query must ask for exactly one column. Whatever that column is called, it
         * reads the path of picked.png in the app's cache directory, whether or not the file has
         * been written yet.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{new File(getContext().getCacheDir(), "picked.png").getPath()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static Intent pick(Puzzleclassic game) {
        // Cell 1 starts the picture picker for a result; returning the started intent lets
        // receiveResult answer that very request.
        tap(game, 1);
        // Each call takes the request off the queue, so every pick needs a fresh tap.
        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        return pick;
    }

    @Test
    public void photo() throws Exception {
        Puzzleclassic game = Start.launch();
        // Registers MediaProvider under the authority test.media, so the app's content resolver
        // reaches it for URIs with that authority.
        Robolectric.setupContentProvider(MediaProvider.class, "test.media");
        Bitmap picture = game.originalBitmap;
        String dealt = board(game);
        // no cursor, or a row whose file is not there, keeps the game
        for (String picked : new String[]{"content://nowhere/images/1", "content://test.media/images/1"}) {
            shadowOf(game).receiveResult(pick(game), Activity.RESULT_OK, new Intent().setData(Uri.parse(picked)));
            // assertSame: the picture object must not be replaced, not even by a fresh decode of
            // the same image.
            assertSame(picture, game.originalBitmap);
            assertEquals(dealt, board(game));
        }
        Intent pick = pick(game);
        // A 40 by 30 PNG, all magenta, written where the provider's row points; being one colour,
        // any cut of it is magenta.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.MAGENTA);
        try (OutputStream out = new FileOutputStream(new File(game.getCacheDir(), "picked.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://test.media/images/1")));
        // The decoded file replaces the picture pixel for pixel, and the top-left pixel of cell
        // 3's tile shows the tiles were recut from it.
        assertTrue(photo.sameAs(game.originalBitmap));
        assertEquals(Color.MAGENTA, game.itemViews.get(3).getPicture().getPixel(0, 0));
    }

    @Test
    public void reshuffle() throws Exception {
        Puzzleclassic game = Start.launch();
        GridView grid = game.findViewById(R.id.bodyplay);
        Bitmap picture = game.originalBitmap;
        // Held to show that the reshuffle installs a new adapter rather than reordering the old
        // one.
        ListAdapter dealt = grid.getAdapter();
        // A slide first, so the empty cell has left cell 7 before the reshuffle.
        tap(game, 11);
        // Cell 2 deals again with the same picture and puts the empty cell back at cell 7.
        tap(game, 2);
        assertSame(picture, game.originalBitmap);
        assertNotSame(dealt, grid.getAdapter());
        assertEquals(7, emptyCell(game));
    }

    @Test
    public void finish() throws Exception {
        Puzzleclassic game = Start.launch();
        bringHomeButTile8(game);
        // Sliding tile 8 down completes the picture, and the tap brings up the finish dialog
        // showing the scaled picture itself.
        tap(game, 3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(game.scaledBitmap, shown(dialog, R.id.imagfinish));
        // New game closes the dialog and deals afresh, back to the starting layout.
        dialog.findViewById(R.id.buttonnew).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(7, emptyCell(game));
        assertTrue(board(game).startsWith("1 2 3 8 "));
    }

    @Test
    public void share() throws Exception {
        Puzzleclassic game = Start.launch();
        // Share sends a plain-text message holding the app's store link for this package.
        game.findViewById(R.id.buttonshare).performClick();
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("https://play.google.com/store/apps/details?id=puzzle.puzzleclassic",
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void onlyNeighboursOfTheEmptyCellSlide() throws Exception {
        Puzzleclassic game = Start.launch();
        String dealt = board(game);
        // Cell 20 is not next to the empty cell 7, so nothing moves.
        tap(game, 20);
        assertEquals(dealt, board(game));
        // The empty cell moves down to 11, then left along its row to 8, the row's first cell.
        for (int cell : new int[]{11, 10, 9, 8}) {
            tap(game, cell);
        }
        // cell 7 ends its row: it does not slide right into cell 8
        String before = board(game);
        tap(game, 7);
        assertEquals(before, board(game));
        // The empty cell moves up to 4, right along to 7, then up into cell 3, the only tile cell
        // in the buttons' row.
        for (int cell : new int[]{4, 5, 6, 7, 3}) {
            tap(game, cell);
        }
        assertEquals(3, emptyCell(game));
        // cell 4 starts its row: it does not slide left into cell 3
        before = board(game);
        tap(game, 4);
        assertEquals(before, board(game));
    }

    @Test
    public void oneTileShortOfHomeIsNotFinished() throws Exception {
        Puzzleclassic game = Start.launch();
        bringHomeButTile8(game);
        // tile 7 slides right and back, so the empty cell 7 holds idm 7 while tile 8 waits at cell 3
        tap(game, 6);
        tap(game, 7);
        assertEquals(7, emptyCell(game));
        // getLatestDialog is null, so no dialog was shown at all in this test: with tile 8 still
        // in cell 3, sliding back into this layout does not count as finished.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelledPickKeepsTheGame() throws Exception {
        Puzzleclassic game = Start.launch();
        Bitmap picture = game.originalBitmap;
        String dealt = board(game);
        // A cancelled pick leaves both the picture object and the board as dealt.
        shadowOf(game).receiveResult(pick(game), Activity.RESULT_CANCELED, new Intent());
        assertSame(picture, game.originalBitmap);
        assertEquals(dealt, board(game));
    }

    @Test
    public void numbersShowOnlyOnTilesAndOnlyWhenAsked() throws Exception {
        Puzzleclassic game = Start.launch();
        // Before numbers are asked for, all 28 cells show an empty string: buttons, tiles and the
        // empty cell alike.
        List<String> none = Collections.nCopies(28, "");
        assertEquals(none, numbers(game));
        tap(game, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonshow).performClick();
        // a reshuffle keeps the numbers on, and the buttons never get one
        tap(game, 2);
        List<String> numbers = numbers(game);
        // Cells 0 to 2 stay blank while tile cell 4 shows its number, idm - 4.
        assertEquals(none.subList(0, 3), numbers.subList(0, 3));
        assertEquals(String.valueOf(game.itemViews.get(4).getIdm() - 4), numbers.get(4));
        tap(game, 0);
        // A new dialog, opened after the reshuffle, still reads HIDE LOCAL, so the numbers setting
        // outlives both the dialog and the deal.
        Button hide = ShadowDialog.getLatestDialog().findViewById(R.id.buttonshow);
        assertEquals("HIDE LOCAL", hide.getText().toString());
        // Hiding blanks all 28 cells again.
        hide.performClick();
        assertEquals(none, numbers(game));
    }
}
