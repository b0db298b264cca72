/*
 * Adapter that binds each itemview of the list it is given to an inflated item layout: it sets the
 * cell's picture and its number overlay, and it decides whether the cell is laid out at all.
 */
package puzzle.puzzleclassic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class listview extends ArrayAdapter<itemview> {

    public listview(Context context, int textViewResourceID, List<itemview> objects) {
        super(context, textViewResourceID, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View satirView = convertView;
        if (satirView == null) {
            LayoutInflater vi = LayoutInflater.from(getContext());
            satirView = vi.inflate(R.layout.item, null);
        }
        itemview p = getItem(position);
        // The empty cell (shown 0) is laid out GONE, so its picture is not drawn; a reused row
        // that showed it is made visible again for a tile.
        if(p.getShown()==0){
            satirView.setVisibility(View.GONE);
        }else{
            satirView.setVisibility(View.VISIBLE);
        }
        if (p != null) {
            MyView cell = satirView.findViewById(R.id.viewpilot);
            ImageView im = cell.findViewById(R.id.imageView);
            TextView vt = cell.findViewById(R.id.valueview);

            im.setImageBitmap(p.getPicture());
            // The overlay shows a tile's home number, which is idm minus 4: idm 5 shows 1 and idm
            // 28 shows 24. Cells with idm 4 or less, which include the buttons, never get a
            // number.
            if(p.idm>4&&p.showpositon==1) {
                vt.setText(""+(p.getIdm()  - 4));
            }else{
                // Clearing the text stops a reused view from keeping an earlier tile's number.
                vt.setText("");
            }
        }
        return satirView;
    }
}
