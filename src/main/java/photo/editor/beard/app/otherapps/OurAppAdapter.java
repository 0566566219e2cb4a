/*
 * Shows a list of app entries as rows with an icon and a name, and reports the tapped entry's url
 * to a registered listener. setItems replaces the adapter's own list and asks the RecyclerView to
 * rebind every row. Each holder then reads its entry by its adapter position, both when it binds
 * and when it is tapped. The listener is optional; taps are dropped while none is set.
 */
package photo.editor.beard.app.otherapps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import facetechstudio.photo.editor.beard.app.R;

import java.util.ArrayList;
import java.util.List;

public class OurAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnAppClickListener listener;
    private List<OurAppInfo> items;
    private Context context;

    public OurAppAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    public void setOnAppClickListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given entries into the adapter's own list rather than keeping the caller's list,
     * so later changes to that list don't show until setItems is called again.
     */
    public void setItems(List<OurAppInfo> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, so the RecyclerView adds the row to the parent itself
        // while the row still gets the parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_our_app, parent, false);
        return new OurAppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OurAppViewHolder) {
            ((OurAppViewHolder) holder).bindItem();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class OurAppViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imgAppIcon)
        ImageView mImgAppIcon;
        @BindView(R.id.tvAppName)
        TextView mTvAppName;

        OurAppViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this::onItemClick);
        }

        private void onItemClick(View view) {
            // NO_POSITION while the row is being updated or removed; such a tap is ignored.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            OurAppInfo info = items.get(getAdapterPosition());
            if (info != null && listener != null) {
                listener.onAppClick(info.getUrl());
            }
        }

        /**
         * Reads the entry at the current adapter position; a null entry leaves the row showing
         * whatever an earlier bind put there.
         */
        private void bindItem() {
            OurAppInfo info = items.get(getAdapterPosition());
            if (info != null) {
                mImgAppIcon.setImageResource(info.getIconRes());
                mTvAppName.setText(info.getName());
            }
        }
    }

    public interface OnAppClickListener {
        void onAppClick(String url);
    }
}
