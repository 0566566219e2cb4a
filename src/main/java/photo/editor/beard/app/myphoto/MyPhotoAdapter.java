/*
 * Feeds a RecyclerView from a list of Image entries. PhotoFolder entries use the folder layout and
 * holder; all others use the photo layout, with Glide loading the file. getItemViewType picks the
 * type from each entry's class, createHolder inflates the matching layout, and bindHolder hands
 * the entry to the holder's bind. Selection is kept both in each Image's selected flag and in
 * selectedPositions, whose size is reported to the listener. In selection mode each row shows a
 * check icon, and a selected row's inner wrap is inset on all four sides. The holders are inner
 * classes and read images and selectionMode directly.
 */
package photo.editor.beard.app.myphoto;

import android.content.Context;
import android.transition.ChangeBounds;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import facetechstudio.photo.editor.beard.app.R;

import java.util.ArrayList;
import java.util.List;

import photo.editor.beard.app.filter.BitmapUtils;
import photo.editor.beard.app.model.Image;

public class MyPhotoAdapter extends RecyclerView.Adapter<MyPhotoAdapter.WatermarkImageViewHolder> {

  /**
   * Any view type other than VIEW_TYPE_PHOTO reaches the folder branch in createHolder.
   */
  private static final int VIEW_TYPE_PHOTO = 1;
  private static final int VIEW_TYPE_FOLDER = 0;
  /**
   * Inset in dp around a selected row's wrap layout; unselected rows get 0.
   */
  private static final float CHECK_MARGIN_DP = 8;

  /**
   * Adapter positions of the selected entries, not the entries themselves; the indexOf checks keep
   * each position at most once, so the size is the selected count.
   */
  private List<Integer> selectedPositions = new ArrayList<>();
  private Context context;
  private OnPhotoActionListener listener;
  private List<Image> images = new ArrayList<>();

  public MyPhotoAdapter(Context context) {
    this.context = context;
  }

  @NonNull @Override
  public WatermarkImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  /**
   * Both branches return a WatermarkImageViewHolder because FolderViewHolder extends it, so
   * onBindViewHolder accepts either.
   */
  @NonNull public WatermarkImageViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
    if (viewType == VIEW_TYPE_PHOTO) {
      View view =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);

      return new WatermarkImageViewHolder(view);
    } else {
      View view =
          LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_folder, parent, false);

      return new FolderViewHolder(view);
    }
  }

  @Override public void onBindViewHolder(@NonNull WatermarkImageViewHolder holder, int position) {
    bindHolder(holder, position);
  }

  public void bindHolder(@NonNull WatermarkImageViewHolder holder, int position) {
    // bind dispatches on the holder's runtime class: a FolderViewHolder sets only the check and
    // text and leaves its image view as inflated.
    holder.bind(images.get(position));
  }

  @Override public int getItemCount() {
    return images.size();
  }

  @Override public int getItemViewType(int position) {
    // A PhotoFolder entry gives VIEW_TYPE_FOLDER; any other Image gives VIEW_TYPE_PHOTO.
    if (images.get(position) instanceof PhotoFolder) {
      return VIEW_TYPE_FOLDER;
    } else {
      return VIEW_TYPE_PHOTO;
    }
  }

  public void setListener(OnPhotoActionListener listener) {
    this.listener = listener;
  }

  public void removeAt(int position) {
    images.remove(position);
    notifyItemRemoved(position);
  }

  public void remove(Image image) {
    // The index is read before removal so the notification names the row the entry occupied.
    int index = images.indexOf(image);
    images.remove(image);
    notifyItemRemoved(index);
  }

  /**
   * Copies the entries into the adapter's own list, so later edits to the caller's list don't show
   * here; no change notification is sent by this method.
   */
  public void setImages(List<Image> images) {
    this.images.clear();
    this.images.addAll(images);
  }

  // ── Selection mode ───────────────────────────────────────────────────
  public void setSelectionMode(boolean mode) {
    // Entering or leaving the mode drops every selection and rebinds all rows, so each bind shows
    // or hides its check icon.
    selectionMode = mode;
    clearSelection();
    notifyDataSetChanged();
  }

  /**
   * Built from the entries' selected flags, not from selectedPositions, so the result is in list
   * order.
   */
  public List<Image> getSelectedImages() {
    List<Image> selected = new ArrayList<>();
    for (Image img : images) {
      if (img.selected) selected.add(img);
    }
    return selected;
  }

  private boolean selectionMode;

  public boolean isSelectionMode() {
    return selectionMode;
  }

  private void clearSelection() {
    for (Image img : images) {
      img.selected = false;
    }
    selectedPositions.clear();
  }

  public void selectItem(int position) {
    // Selecting an already selected position leaves the list as it was, so the reported count does
    // not grow.
    if (selectedPositions.indexOf(position) == -1) {
      selectedPositions.add(position);
    }
    images.get(position).selected = true;
    notifyItemChanged(position);
    listener.onSelectionChanged(selectedPositions.size());
  }

  public void deselectAll() {
    for (Image img : images) img.selected = false;
    selectedPositions.clear();
    notifyDataSetChanged();
    listener.onSelectionChanged(selectedPositions.size());
  }

  public void selectAll() {
    selectedPositions.clear();
    for (Image img : images) {
      img.selected = true;
      // Example: three distinct entries give positions 0, 1, 2 and a reported count of 3.
      selectedPositions.add(images.indexOf(img));
    }
    listener.onSelectionChanged(selectedPositions.size());
    notifyDataSetChanged();
  }

  /**
   * Flips both the position record and the entry's flag but requests no rebind; the row's look
   * changes only when it is rebound or its refreshSelection runs.
   */
  public void toggleSelection(int position) {
    if (selectedPositions.indexOf(position) == -1) {
      selectedPositions.add(position);
    } else {
      // The cast picks List.remove(Object), which removes by value. Example: with [4, 7] and
      // position 7, remove(7) by index would throw, while remove((Integer) 7) leaves [4].
      selectedPositions.remove((Integer) position);
    }
    images.get(position).selected = !images.get(position).selected;
    listener.onSelectionChanged(selectedPositions.size());
  }

  public class FolderViewHolder extends WatermarkImageViewHolder {
    public FolderViewHolder(View itemView) {
      super(itemView);
    }

    /**
     * Same check handling as the base bind, but there is no image load, so the image view keeps
     * what the folder layout inflated.
     */
    @Override public void bind(Image image) {
      String text = image.name;
      if (selectionMode) {
        updateCheckState(image.selected);
        setCheckVisible(true);
      } else {
        updateCheckState(false);
        setCheckVisible(false);
      }
      mTextView.setText(text);
    }
  }

  public class WatermarkImageViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.imageView) ImageView mImageView;
    @BindView(R.id.textView) TextView mTextView;
    @BindView(R.id.layout_main) ConstraintLayout layout_main;
    @BindView(R.id.imgCheck) ImageView imgCheck;
    @BindView(R.id.layout_root) ConstraintLayout layout_root;
    @BindView(R.id.layout_wrap) ConstraintLayout mLayoutWrap;

    public WatermarkImageViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      // Clicks look up the entry by the adapter position at tap time, not the position at bind
      // time.
      itemView.setOnClickListener(v -> onItemClick(v));
      itemView.setOnLongClickListener(v -> onItemLongClick(v));
    }

    private void onItemClick(View v) {
      // A row whose removal is still pending has NO_POSITION; its taps are ignored.
      if (getAdapterPosition() != RecyclerView.NO_POSITION) {
        listener.onItemClick(getAdapterPosition(), images.get(getAdapterPosition()));
      }
    }

    private boolean onItemLongClick(View v) {
      if (getAdapterPosition() != RecyclerView.NO_POSITION) {
        listener.onItemLongClick(getAdapterPosition(), images.get(getAdapterPosition()));
      }
      // Returning true consumes the long press, so no ordinary click follows it.
      return true;
    }

    /**
     * A 200 ms bounds animation, used by animateLayout for the margin change.
     */
    private Transition createTransition() {
      Transition transition = new ChangeBounds();
      transition.setDuration(200);
      transition.setInterpolator(new AccelerateDecelerateInterpolator());
      return transition;
    }

    public void setCheckVisible(boolean visible) {
      applyCheckVisible(visible);
    }

    private void applyCheckVisible(boolean visible) {
      // INVISIBLE rather than GONE keeps the icon's space reserved when selection mode toggles.
      imgCheck.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void bind(Image image) {
      String text = image.name;
      // Outside selection mode the check is forced to unchecked, so a recycled holder does not
      // keep a previous row's selected look.
      if (selectionMode) {
        updateCheckState(image.selected);
        setCheckVisible(true);
      } else {
        updateCheckState(false);
        setCheckVisible(false);
      }
      if (image instanceof PhotoFolder) {
        mImageView.setImageResource(R.drawable.ic_folder);
      } else {
        Glide.with(context).load(image.path).into(mImageView);
      }
      mTextView.setText(text);
    }

    /**
     * The icon follows the argument, while the margin is read from the entry at the holder's
     * current adapter position. If the row hasn't been laid out yet, as on a first bind, the
     * ConstraintSet change is deferred to a posted runnable.
     */
    public void updateCheckState(boolean selected) {
      imgCheck.setImageResource(selected
          ? R.drawable.ic_check_circle_blue_700_24dp
          : R.drawable.ic_radio_button_unchecked_grey_50_24dp);
      if (itemView.isLaidOut()) {
        applyLayout(images.get(getAdapterPosition()).selected);
      } else {
        itemView.post(this::refreshLayout);
      }
    }

    private void refreshLayout() {
      applyLayout(images.get(getAdapterPosition()).selected);
    }

    /**
     * Copies layout_root's current constraints, changes only the wrap's four margins and writes
     * them back without animation. Example: when selected, every side gets CHECK_MARGIN_DP
     * converted by dpToPx; when not, every side gets 0.
     */
    private void applyLayout(boolean selected) {
      ConstraintSet cs = new ConstraintSet();
      cs.clone(layout_root);
      int margin = selected ? (int) BitmapUtils.dpToPx(itemView.getContext(), CHECK_MARGIN_DP) : 0;
      cs.setMargin(mLayoutWrap.getId(), ConstraintSet.TOP, margin);
      cs.setMargin(mLayoutWrap.getId(), ConstraintSet.START, margin);
      cs.setMargin(mLayoutWrap.getId(), ConstraintSet.END, margin);
      cs.setMargin(mLayoutWrap.getId(), ConstraintSet.BOTTOM, margin);
      cs.applyTo(layout_root);
    }

    /**
     * Updates a visible row in place after a selection change: same icon and margin as bind, but
     * the margin change is animated. A holder without an adapter position, such as one whose
     * removal is pending, returns early.
     */
    public void refreshSelection() {
      int position = getAdapterPosition();
      if (position == RecyclerView.NO_POSITION) return;
      boolean selected = images.get(position).selected;
      imgCheck.setImageResource(selected
          ? R.drawable.ic_check_circle_blue_700_24dp
          : R.drawable.ic_radio_button_unchecked_grey_50_24dp);
      if (itemView.isLaidOut()) {
        animateLayout(selected);
      } else {
        itemView.post(() -> deferAnimateLayout(selected));
      }
    }

    private void deferAnimateLayout(boolean selected) {
      animateLayout(selected);
    }

    private void animateLayout(boolean selected) {
      ConstraintSet cs = new ConstraintSet();
      cs.clone(layout_root);
      int margin = selected ? (int) BitmapUtils.dpToPx(itemView.getContext(), CHECK_MARGIN_DP) : 0;
      cs.setMargin(mLayoutWrap.getId(), ConstraintSet.TOP, margin);
      cs.setMargin(mLayoutWrap.getId(), ConstraintSet.START, margin);
      cs.setMargin(mLayoutWrap.getId(), ConstraintSet.END, margin);
      cs.setMargin(mLayoutWrap.getId(), ConstraintSet.BOTTOM, margin);
      // beginDelayedTransition must come before applyTo so it captures the old bounds and animates
      // toward the new ones.
      TransitionManager.beginDelayedTransition(layout_root, createTransition());
      cs.applyTo(layout_root);
    }
  }

  /**
   * Callbacks for row taps and long presses, and for the selected count after selectItem,
   * toggleSelection, selectAll or deselectAll.
   */
  public interface OnPhotoActionListener {
    void onItemClick(int position, Image image);

    void onItemLongClick(int position, Image image);

    void onSelectionChanged(int count);
  }
}
