/*
 * Shows a list of beard images and highlights one selected row. Each image is loaded from the app
 * assets using the path of its TextPair. Tapping a row moves the highlight, redraws the old and
 * new rows, and passes the tapped position and item to the registered listener.
 */
package photo.editor.beard.app.beardeditor;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import facetechstudio.photo.editor.beard.app.R;

import java.util.ArrayList;
import java.util.List;

import photo.editor.beard.app.model.TextPair;

public class BeardAdapter extends RecyclerView.Adapter<BeardAdapter.BeardViewHolder> {

    /**
     * The adapter owns this list; setItems copies into it instead of keeping the caller's list.
     */
    List<TextPair> items = new ArrayList<>();

    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    int selectedPosition = 0;
    OnSelectListener listener;
    private boolean selectable;

    public BeardAdapter(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    @NonNull
    public BeardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_beard, parent, false);
        return new BeardViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BeardViewHolder holder, int position) {
        // Item paths are relative to the assets, loaded through the android_asset file URI.
        Glide.with(holder.itemView.getContext())
                .load(Uri.parse("file:///android_asset/" + items.get(position).getPath()))
                .into(holder.imageView);

        // Only the selected row gets the accent background. Every other row is reset to colour 0
        // (transparent), because a recycled holder keeps the colour of the row it last showed.
        if (position == selectedPosition) {
            holder.mRootView.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorAccent));
        } else {
            holder.mRootView.setCardBackgroundColor(0);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setItems(List<TextPair> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    class BeardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageView)
        ImageView imageView;

        @BindView(R.id.rootView)
        CardView mRootView;

        BeardViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.rootView)
        void onRootClick() {
            // Position is NO_POSITION (-1) while the holder is being removed or rebound; the tap
            // is ignored then.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Both the previous and the new row are redrawn so the old highlight is cleared.
            // Tapping the row that is already selected just redraws that row twice.
            int previousPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(previousPosition);
            notifyItemChanged(selectedPosition);

            // The listener is optional; the selection still changes when none is set.
            if (listener != null) {
                listener.onSelect(position, items.get(position));
            }
        }
    }

    public interface OnSelectListener {
        void onSelect(int position, TextPair item);
    }
}
