/*
 * Shows a themed list of radio-button options, in single or multiple selection mode, plus an
 * optional field for creating a new entry. The inner adapter reads the options list passed in and
 * keeps the chosen positions. Done hands those positions to the listener, Create hands it the
 * typed text, and the cross closes without a callback. Default selections are added with
 * setDefaultSelection before showWithListener opens the dialog.
 */
package com.evnenex.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evnenex.R;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;
import com.evnenex.utils.Utilities;

import java.util.ArrayList;

public class RadioOptsDialog implements View.OnClickListener {

    private Context context;
    private Dialog dialog;
    /**
     * Holds the selection state; onClick and setDefaultSelection read and write its selected list
     * directly.
     */
    CustomListAdapter customListAdapter;
    private EditText etCreateField;
    private OnRadioOptsSelectedListener onRadioOptsSelectedListener;
    private ArrayList<String> options;
    Boolean singleSelection;

    /**
     * onRadioOptsSelected gets the positions of the chosen options in the order they were added.
     * onCreateAndAdd gets the create field's text.
     */
    public interface OnRadioOptsSelectedListener {
        void onRadioOptsSelected(ArrayList<Integer> selected);
        void onCreateAndAdd(String name);
    }

    public RadioOptsDialog(Context ctx, String selectTitle, ArrayList<String> options, Boolean singleSelection){
        // Convenience form with empty create texts and the create section hidden.
        this(ctx, "", selectTitle, "", false, options, singleSelection);
    }

    /**
     * Init only
     * @param ctx
     * @param selectTitle
     * @param options
     */
    public RadioOptsDialog(Context ctx, String createTitle, String selectTitle, String createPlaceholder, Boolean showCreate, ArrayList<String> options, Boolean singleSelection) {
        context = ctx;
        this.options = options;
        this.singleSelection = singleSelection;
        dialog = new Dialog(context, R.style.AlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView();
        TextView txtCreateTitle = dialog.findViewById(R.id.txtCreateTitle);
        txtCreateTitle.setText(createTitle);
        TextView txtOptsTitle = dialog.findViewById(R.id.txtOptsTitle);
        txtOptsTitle.setText(selectTitle);
        etCreateField = dialog.findViewById(R.id.etCreateField);
        etCreateField.setHint(createPlaceholder);
        ListView listOpts = dialog.findViewById(R.id.listOpts);
        customListAdapter = new CustomListAdapter();
        listOpts.setAdapter(customListAdapter);
        listOpts.setOnItemClickListener(customListAdapter);
        View.OnClickListener dismissClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btnCross).setOnClickListener(dismissClickListener);
        dialog.findViewById(R.id.btnDone).setOnClickListener(this);
        // The list height shows at most five rows of 30dp each. For example, 3 options give 90dp
        // worth of pixels, 8 options are capped at 150dp, and an empty list gets height zero.
        float itemHeight = Utilities.convertDpToPixel(30, context);
        float totalHeight;
        if(options.size() > 5)
            totalHeight = itemHeight * 5;
        else
            totalHeight = itemHeight * options.size();
        listOpts.getLayoutParams().height = (int)totalHeight;
        if(showCreate){
            dialog.findViewById(R.id.createContainer).setVisibility(View.VISIBLE);
        } else {
            dialog.findViewById(R.id.createContainer).setVisibility(View.GONE);
        }
        // The create button is wired even when its container is hidden. It passes the field text
        // as is, possibly empty, and closes the dialog.
        dialog.findViewById(R.id.btnCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onRadioOptsSelectedListener != null)
                    onRadioOptsSelectedListener.onCreateAndAdd(etCreateField.getText().toString());
                dialog.dismiss();
            }
        });
    }

    private void setContentView(){
        String theme = Settings.getInstance().getTheme();
        if(theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            dialog.setContentView(R.layout.dialog_radio_opts_black);
        } else if(theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            dialog.setContentView(R.layout.dialog_radio_opts_black);
        } else {
            dialog.setContentView(R.layout.dialog_radio_opts_red);
        }
    }

    /**
     * Set selection by default while before open
     * @param selection
     */
    public void setDefaultSelection(int selection){
        // Adds the index without checking the selection mode or duplicates. In single mode, a
        // later tap on another row clears it.
        customListAdapter.selected.add(selection);
        customListAdapter.notifyDataSetChanged();
    }

    /**
     * Show dialog with some listener to find selection from user
     * @param onRadioOptsSelectedListener
     */
    public void showWithListener(OnRadioOptsSelectedListener onRadioOptsSelectedListener){
        this.onRadioOptsSelectedListener = onRadioOptsSelectedListener;
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // Passes the adapter's own selected list rather than a copy; its values are positions into
        // the options list given to the constructor.
        if(onRadioOptsSelectedListener != null)
            onRadioOptsSelectedListener.onRadioOptsSelected(customListAdapter.selected);
        dialog.dismiss();
    }

    /**
     * Overrides getCount and getItem to read the outer options list, so the ArrayAdapter's
     * internal storage, created empty with resource 0, stays unused.
     */
    private class CustomListAdapter extends ArrayAdapter<String> implements AdapterView.OnItemClickListener {

        ArrayList<Integer> selected = new ArrayList<>();

        /**
         * Options list adapter
         */
        public CustomListAdapter(){
            super(context, 0);
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public String getItem(int position) {
            return options.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Inflating through getLayoutInflater requires the context to be an Activity. Rows
                // are recycled through the ViewHolder kept in the view tag.
                convertView = ((Activity)context).getLayoutInflater().inflate(R.layout.list_item_radio_btns, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.txtTitle.setText(getItem(position));
            // The radio state comes from the selected list on every bind, not from the recycled
            // view, so scrolling cannot leave stale checks.
            viewHolder.rbSelected.setChecked(isSelected(position));
            return convertView;
        }

        private Boolean isSelected(int position){
            for (Integer i : selected){
                if(i == position)
                    return true;
            }
            return false;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(isSelected(position)){
                // indexOf boxes position to find it, and remove(int) then deletes by that index,
                // so a tap on a checked row unchecks it in either mode.
                selected.remove(selected.indexOf(position));
            } else {
                // In single mode the previous choice is cleared first; for example, tapping row 2
                // when row 0 is selected leaves only 2.
                if(singleSelection)
                    selected.clear();
                selected.add(position);
            }
            notifyDataSetChanged();
        }

        private class ViewHolder {
            RadioButton rbSelected;
            TextView txtTitle;
            ViewHolder(View view){
                rbSelected = view.findViewById(R.id.rbSelected);
                txtTitle = view.findViewById(R.id.txtTitle);
            }
        }

    }

}
