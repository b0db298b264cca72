/*
 * Runs a sliding picture puzzle on a grid of 28 cells that the move logic treats as rows of four.
 * The top row holds three button cells (view picture, pick a gallery image, reshuffle) and one
 * tile, and the six rows below show a picture cut into 24 pieces. onCreate sizes the cells from
 * the screen, then newgame or a gallery pick passes a bitmap to crgame, which cuts it, shuffles
 * the tiles into the shared itemViews list and attaches a new adapter. Each tap on a tile replaces
 * entries in that same list to slide the tile into the empty neighbour, then calls checkremark,
 * which opens a finish dialog once the order is solved. hideState is shared by the view dialog,
 * crgame and every tile, so the number overlay setting carries over into new games.
 */
package puzzle.puzzleclassic;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Puzzleclassic extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches to recognise the gallery pick started from cell
     * 1.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    GridView gridView;
    /**
     * Pixel sizes of the resized picture and of one cell, computed once in onCreate and used by
     * crgame to cut pieces and to scale the button icons.
     */
    int scaledWidth;
    int scaledHeight;
    int itemWidth;
    int itemHeight;
    int[] valueSet = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28};
    /**
     * The grid cells in display order, where the index is the grid position. The adapter is built
     * over this same list object, so set() calls here change what the grid shows after
     * notifyDataSetChanged.
     */
    List<itemview> itemViews = new ArrayList<itemview>();
    /**
     * The move code uses steps of 4 for up and down, so the 28 cells form seven rows, one more
     * than rows, which counts only the picture rows.
     */
    int columns = 4;
    int rows = 6;
    /**
     * originalBitmap is the full picture shown in the view dialog and re-cut by the reshuffle
     * button. scaledBitmap is its resized copy, which is cut into pieces and shown when the puzzle
     * is solved.
     */
    Bitmap originalBitmap;
    Bitmap scaledBitmap;
    /**
     * Replaced by a new adapter each time crgame runs.
     */
    listview adapter;
    Bitmap viewIcon;
    Bitmap cameraIcon;
    Bitmap refreshIcon;
    /**
     * Bundled pictures from which newgame picks one at random.
     */
    int[] images = new int[]{R.drawable.cstim,R.drawable.drang,R.drawable.dog,R.drawable.robot,R.drawable.girlbuitifull,R.drawable.dvh,R.drawable.han,R.drawable.mytam};
    /**
     * 0 hides the tile numbers and 1 shows them. crgame and the view dialog copy this value into
     * each tile's showpositon.
     */
    int hideState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // supportRequestWindowFeature has to run before setContentView, because Android rejects
        // window feature requests once content has been added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Portrait is fixed because the cell sizes below are computed only once, from the display
        // size at creation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_puzzleclassic);
        final Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Takes 6/7 of the usable height for the six picture rows, which leaves one row's share
        // for the button row. Example on a 1080x1920 screen: 1920*0.88 = 1689.6, minus 7*4 = 28
        // gives 1661.6, times 6/7 gives 1424.2, which rounds to 1424.
        scaledHeight = (int) Math.round((size.y * 0.88 - (rows + 1) * 4) * rows / (rows + 1));
        scaledWidth = size.x - 30;
        // Integer division: 1050/4 = 262 and 1424/6 = 237. Four cells then span 1048 px and six
        // span 1422 px, so every crop in crgame stays inside scaledBitmap and the last 2 px of
        // each side are never used.
        itemWidth = scaledWidth / columns;
        itemHeight = scaledHeight / rows;
        // Icons are scaled to the cell size so the button cells match the tiles.
        viewIcon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btsee), itemWidth, itemHeight, true);
        cameraIcon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.cameraicon), itemWidth, itemHeight, true);
        refreshIcon = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.refreshicon), itemWidth, itemHeight, true);
        final Button shareButton = findViewById(R.id.buttonshare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShareIntent();
            }
        });
        gridView = findViewById(R.id.bodyplay);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println(position);
                // Position 0 opens a dialog with the full original picture and a button that
                // toggles the number overlay.
                if (position == 0) {
                    final Dialog viewpic = new Dialog(Puzzleclassic.this, R.style.AppTheme_NoActionBar);
                    viewpic.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    viewpic.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    viewpic.setContentView(R.layout.viewimag);
                    ImageView vie = viewpic.findViewById(R.id.imgview);
                    vie.setImageBitmap(originalBitmap);
                    final Button btshow = viewpic.findViewById(R.id.buttonshow);
                    // The label is set from the current state when the dialog opens, so it matches
                    // what the grid already shows.
                    if(hideState==0){
                        btshow.setText("SHOW LOCAL");
                    }else{
                        btshow.setText("HIDE LOCAL");
                    }
                    final Button btdone = viewpic.findViewById(R.id.buttondone);
                    btshow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(hideState==0){
                                hideState = 1;
                                btshow.setText("HIDE LOCAL");
                            }else{
                                hideState = 0;
                                btshow.setText("SHOW LOCAL");
                            }
                            // toggle the number overlay on every puzzle tile
                            for(int e = 3;e<28;e++){
                                // Rebuilds each cell with the new hideState and copies every other
                                // field. The loop starts at 3 so the three button cells keep 0,
                                // and it also covers the hidden empty cell.
                                itemViews.set(e,new itemview(itemViews.get(e).getIdm(),itemViews.get(e).getVlmod(),hideState, itemViews.get(e).getColumn(),itemViews.get(e).getShown(),itemViews.get(e).getPicture()));
                            }
                            adapter.notifyDataSetChanged();
                            // Attaching the adapter again makes the grid rebind every cell at
                            // once.
                            gridView.setAdapter(adapter);
                        }
                    });
                    btdone.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewpic.dismiss();
                        }
                    });
                    viewpic.show();
                }
                // Position 1 starts the gallery picker; the chosen image arrives in
                // onActivityResult.
                if (position == 1) {
                    Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickIntent, RESULT_LOAD_IMAGE);
                }
                // Position 2 reshuffles the current picture. After a gallery pick, originalBitmap
                // already holds the picked image.
                if (position == 2) {
                    crgame(originalBitmap);
                }
                if (position > 2) {
                    // move the tapped tile into the hidden (empty) neighbour above, below, right or left
                    if (position > 3 && itemViews.get(position - 4).getShown() == 0) {

                        // Example: tap 11 with the empty cell at 7. Index 7 gets a copy of tile 11
                        // with shown 1, then index 11 gets a copy with shown 0 and becomes the new
                        // empty cell. Reading position after the first set() still gives the
                        // tapped tile, because only position - 4 changed. The empty cell keeps the
                        // moved tile's idm and picture but stays hidden.
                        itemViews.set(position - 4, new itemview(itemViews.get(position).getIdm(), itemViews.get(position).getVlmod(), itemViews.get(position).getShowpositon(), itemViews.get(position).getColumn(),itemViews.get(position).getShown(),itemViews.get(position).getPicture()));
                        itemViews.set(position, new itemview(itemViews.get(position).getIdm(), itemViews.get(position).getVlmod(),itemViews.get(position).getShowpositon(), itemViews.get(position).getColumn(),0,itemViews.get(position).getPicture()));
                        adapter.notifyDataSetChanged();
                        gridView.setAdapter(adapter);
                    }
                    // Exactly one cell has shown 0, and after a move that cell is the tapped
                    // one, so at most one of these four branches fires per tap.
                    if (position < 24 && itemViews.get(position + 4).getShown() == 0) {
                        // position < 24 keeps position + 4 inside the 28 entries.
                        itemViews.set(position + 4, new itemview(itemViews.get(position).getIdm(), itemViews.get(position).getVlmod(), itemViews.get(position).getShowpositon(), itemViews.get(position).getColumn(),itemViews.get(position).getShown(),itemViews.get(position).getPicture()));
                        itemViews.set(position, new itemview(itemViews.get(position).getIdm(), itemViews.get(position).getVlmod(),itemViews.get(position).getShowpositon(), itemViews.get(position).getColumn(),0,itemViews.get(position).getPicture()));
                        adapter.notifyDataSetChanged();
                        gridView.setAdapter(adapter);
                    }
                    // Positions 3, 7, 11, 15, 19, 23 and 27 may not move right; the left-move
                    // test below excludes 4, 8, 12, 16, 20 and 24 the same way.
                    if (position != 3 && position != 7 && position != 11 && position != 15 && position != 19 && position != 23 && position != 27 && itemViews.get(position + 1).getShown() == 0) {
                        itemViews.set(position + 1, new itemview(itemViews.get(position).getIdm(), itemViews.get(position).getVlmod(),itemViews.get(position).getShowpositon(), itemViews.get(position).getColumn(),itemViews.get(position).getShown(),itemViews.get(position).getPicture()));
                        itemViews.set(position, new itemview(itemViews.get(position).getIdm(), itemViews.get(position).getVlmod(),itemViews.get(position).getShowpositon(), itemViews.get(position).getColumn(),0,itemViews.get(position).getPicture()));
                        adapter.notifyDataSetChanged();
                        gridView.setAdapter(adapter);
                    }
                    // For position 3, the left neighbour is the button cell at 2, which is never
                    // empty, so position - 1 needs no lower bound check.
                    if (position != 4 && position != 8 && position != 12 && position != 16 && position != 20 && position != 24 && itemViews.get(position - 1).getShown() == 0) {
                        itemViews.set(position - 1, new itemview(itemViews.get(position).getIdm(), itemViews.get(position).getVlmod(), itemViews.get(position).getShowpositon(), itemViews.get(position).getColumn(),itemViews.get(position).getShown(),itemViews.get(position).getPicture()));
                        itemViews.set(position, new itemview(itemViews.get(position).getIdm(), itemViews.get(position).getVlmod(),itemViews.get(position).getShowpositon(), itemViews.get(position).getColumn(),0,itemViews.get(position).getPicture()));
                        adapter.notifyDataSetChanged();
                        gridView.setAdapter(adapter);
                    }
                    // Runs after every tile tap, including taps that moved nothing.
                    checkremark();
                }
            }
        });
        // Called last because crgame uses gridView and the three icons set up above.
        newgame();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a result without data, or a query that gives no cursor or a path that
        // decodes to no picture leaves the current game as it is.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            // The DATA column of the media store holds the file path of the chosen image.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            if (cursor == null) {
                return;
            }
            // Moves to the row for the picked Uri before its path is read.
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            Bitmap picked = BitmapFactory.decodeFile(picturePath);
            cursor.close();
            if (picked != null) {
                // originalBitmap is replaced only after a successful decode, so the view dialog
                // and the reshuffle button then use the picked picture.
                originalBitmap = picked;
                crgame(originalBitmap);
            }
        }
    }

    /**
     * Builds a fresh shuffled board from img, and is called by newgame, the reshuffle button and a
     * gallery pick. It clears and refills itemViews in place, so the list the move code and
     * overlay toggle read stays the same object.
     */
    public void crgame(Bitmap img) {
        // Holds the 23 tile ids 5 to 28 without 8. Tile 8 is placed by hand at position 3, and the
        // empty cell at 7 also carries id 8.
        int[] order = new int[]{5, 6, 7, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28};
        for (int k = 4; k < 28; k++) {
            valueSet[k] = k + 1;
        }
        // shuffle the tile order
        for (int i = 0; i < order.length; i++) {
            // Swaps each index with a random index drawn from the whole array.
            Random random = new Random();
            int swapIndex = random.nextInt(order.length);
            int temp = order[i];
            order[i] = order[swapIndex];
            order[swapIndex] = temp;
        }
        itemViews.clear();
        // Resizes the picture so that the 4x6 grid of cells covers it.
        scaledBitmap = Bitmap.createScaledBitmap(img, scaledWidth, scaledHeight, true);
        // pieces[r*4 + c] is the crop at column c and row r; for example, pieces[5] starts at
        // (itemWidth, itemHeight). Tile idm n uses pieces[n - 5], the piece whose home is grid
        // position n - 1.
        Bitmap[] pieces = new Bitmap[]{Bitmap.createBitmap(scaledBitmap, 0, 0, itemWidth, itemHeight), Bitmap.createBitmap(scaledBitmap, itemWidth, 0, itemWidth, itemHeight),
                Bitmap.createBitmap(scaledBitmap, itemWidth * 2, 0, itemWidth, itemHeight), Bitmap.createBitmap(scaledBitmap, itemWidth * 3, 0, itemWidth, itemHeight),
                Bitmap.createBitmap(scaledBitmap, 0, itemHeight, itemWidth, itemHeight), Bitmap.createBitmap(scaledBitmap, itemWidth, itemHeight, itemWidth, itemHeight),
                Bitmap.createBitmap(scaledBitmap, itemWidth * 2, itemHeight, itemWidth, itemHeight), Bitmap.createBitmap(scaledBitmap, itemWidth * 3, itemHeight, itemWidth, itemHeight),
                Bitmap.createBitmap(scaledBitmap, 0, itemHeight * 2, itemWidth, itemHeight), Bitmap.createBitmap(scaledBitmap, itemWidth, itemHeight * 2, itemWidth, itemHeight),
                Bitmap.createBitmap(scaledBitmap, itemWidth * 2, itemHeight * 2, itemWidth, itemHeight), Bitmap.createBitmap(scaledBitmap, itemWidth * 3, itemHeight * 2, itemWidth, itemHeight),
                Bitmap.createBitmap(scaledBitmap, 0, itemHeight * 3, itemWidth, itemHeight), Bitmap.createBitmap(scaledBitmap, itemWidth, itemHeight * 3, itemWidth, itemHeight),
                Bitmap.createBitmap(scaledBitmap, itemWidth * 2, itemHeight * 3, itemWidth, itemHeight), Bitmap.createBitmap(scaledBitmap, itemWidth * 3, itemHeight * 3, itemWidth, itemHeight),
                Bitmap.createBitmap(scaledBitmap, 0, itemHeight * 4, itemWidth, itemHeight), Bitmap.createBitmap(scaledBitmap, itemWidth, itemHeight * 4, itemWidth, itemHeight),
                Bitmap.createBitmap(scaledBitmap, itemWidth * 2, itemHeight * 4, itemWidth, itemHeight), Bitmap.createBitmap(scaledBitmap, itemWidth * 3, itemHeight * 4, itemWidth, itemHeight),
                Bitmap.createBitmap(scaledBitmap, 0, itemHeight * 5, itemWidth, itemHeight), Bitmap.createBitmap(scaledBitmap, itemWidth, itemHeight * 5, itemWidth, itemHeight),
                Bitmap.createBitmap(scaledBitmap, itemWidth * 2, itemHeight * 5, itemWidth, itemHeight), Bitmap.createBitmap(scaledBitmap, itemWidth * 3, itemHeight * 5, itemWidth, itemHeight),};
        // Arguments are idm, vlmod, showpositon, column, shown and picture. The three buttons never
        // get the number overlay and are never marked empty, so no tile can slide into them.
        itemViews.add(new itemview(1, 1,0, 1,1, viewIcon));
        itemViews.add(new itemview(2, 1, 0,2,1, cameraIcon));
        itemViews.add(new itemview(3, 1, 0,3,1, refreshIcon));
        // Tile 8 carries the top-right piece. Its home is position 7, directly below, so it starts
        // one step above that home.
        itemViews.add(new itemview(8, 1, hideState,4,1, pieces[3]));
        // column is the 1-based column of the starting cell; the tile carries it unchanged
        // through every move.
        itemViews.add(new itemview(order[0], 1, hideState,1,1, pieces[order[0] - 5]));
        itemViews.add(new itemview(order[1], 1, hideState,2,1, pieces[order[1] - 5]));
        itemViews.add(new itemview(order[2], 1, hideState,3,1, pieces[order[2] - 5]));
        // The only cell with shown 0, the empty cell every move slides into. It reuses tile 8's
        // piece, but getView does not show it.
        itemViews.add(new itemview(8, 1, hideState,4,0, pieces[3]));
        itemViews.add(new itemview(order[3], 1, hideState,1,1, pieces[order[3] - 5]));
        itemViews.add(new itemview(order[4], 1, hideState,2,1, pieces[order[4] - 5]));
        itemViews.add(new itemview(order[5], 1, hideState,3,1, pieces[order[5] - 5]));
        itemViews.add(new itemview(order[6], 1, hideState,4,1, pieces[order[6] - 5]));
        itemViews.add(new itemview(order[7], 1, hideState,1,1, pieces[order[7] - 5]));
        itemViews.add(new itemview(order[8], 1, hideState,2,1, pieces[order[8] - 5]));
        itemViews.add(new itemview(order[9], 1, hideState,3,1, pieces[order[9] - 5]));
        itemViews.add(new itemview(order[10], 1, hideState,4,1, pieces[order[10] - 5]));
        itemViews.add(new itemview(order[11], 1, hideState,1,1, pieces[order[11] - 5]));
        itemViews.add(new itemview(order[12], 1, hideState,2,1, pieces[order[12] - 5]));
        itemViews.add(new itemview(order[13], 1, hideState,3,1, pieces[order[13] - 5]));
        itemViews.add(new itemview(order[14], 1, hideState,4,1, pieces[order[14] - 5]));
        itemViews.add(new itemview(order[15], 1, hideState,1,1, pieces[order[15] - 5]));
        itemViews.add(new itemview(order[16], 1, hideState,2,1, pieces[order[16] - 5]));
        itemViews.add(new itemview(order[17], 1, hideState,3,1, pieces[order[17] - 5]));
        itemViews.add(new itemview(order[18], 1, hideState,4,1, pieces[order[18] - 5]));
        itemViews.add(new itemview(order[19], 1, hideState,1,1, pieces[order[19] - 5]));
        itemViews.add(new itemview(order[20], 1, hideState,2,1, pieces[order[20] - 5]));
        itemViews.add(new itemview(order[21], 1, hideState,3,1, pieces[order[21] - 5]));
        itemViews.add(new itemview(order[22], 1, hideState,4,1, pieces[order[22] - 5]));
        // The new adapter wraps the same itemViews list that the tap handlers change.
        adapter = new listview(this, R.layout.item, itemViews);
        adapter.notifyDataSetChanged();
        gridView.setAdapter(adapter);
        // A shuffle that happens to land in order shows the finish dialog straight away.
        checkremark();
    }


    // shows the finish dialog once every tile is in its place
    public void checkremark() {
        // Compares the idm at positions 4 to 27 with position + 1. Position 3 is not tested, so a
        // board whose empty cell sits at 3, with every other tile at home, counts as solved.
        // Position 0 always holds idm 1.
        if (itemViews.get(0).getIdm() == 1
                && itemViews.get(4).getIdm() == 5
                && itemViews.get(5).getIdm() == 6
                && itemViews.get(6).getIdm() == 7
                && itemViews.get(7).getIdm() == 8
                && itemViews.get(8).getIdm() == 9
                && itemViews.get(9).getIdm() == 10
                && itemViews.get(10).getIdm() == 11
                && itemViews.get(11).getIdm() == 12
                && itemViews.get(12).getIdm() == 13
                && itemViews.get(13).getIdm() == 14
                && itemViews.get(14).getIdm() == 15
                && itemViews.get(15).getIdm() == 16
                && itemViews.get(16).getIdm() == 17
                && itemViews.get(17).getIdm() == 18
                && itemViews.get(18).getIdm() == 19
                && itemViews.get(19).getIdm() == 20
                && itemViews.get(20).getIdm() == 21
                && itemViews.get(21).getIdm() == 22
                && itemViews.get(22).getIdm() == 23
                && itemViews.get(23).getIdm() == 24
                && itemViews.get(24).getIdm() == 25
                && itemViews.get(25).getIdm() == 26
                && itemViews.get(26).getIdm() == 27
                && itemViews.get(27).getIdm() == 28) {
            final Dialog viewfinish = new Dialog(this, R.style.AppTheme_NoActionBar);
            viewfinish.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            viewfinish.requestWindowFeature(Window.FEATURE_NO_TITLE);
            viewfinish.setContentView(R.layout.viewfinish);
            ImageView imgfn = viewfinish.findViewById(R.id.imagfinish);
            // The finish dialog shows the resized picture that was cut into the pieces.
            imgfn.setImageBitmap(scaledBitmap);
            Button btn = viewfinish.findViewById(R.id.buttonnew);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewfinish.dismiss();
                    // Starts over with a random bundled picture, not with the last gallery pick.
                    newgame();
                }
            });
            viewfinish.show();
        }
    }

    public void newgame() {
        Random random = new Random();
        // nextInt gives an index from 0 to images.length - 1.
        int imageIndex = random.nextInt(images.length);
        originalBitmap = BitmapFactory.decodeResource(getResources(), images[imageIndex]);
        crgame(originalBitmap);
    }

    private void ShareIntent() {
        // Sends a plain-text message holding the app's store page address to an app that handles
        // ACTION_SEND.
        Intent itn = new Intent(Intent.ACTION_SEND);
        String shr = "https://play.google.com/store/apps/details?id=puzzle.puzzleclassic";
        itn.setType("text/plain");
        itn.putExtra(Intent.EXTRA_TEXT, shr);
        startActivity(itn);
    }
}
