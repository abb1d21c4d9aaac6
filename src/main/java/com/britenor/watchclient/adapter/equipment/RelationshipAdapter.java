/*
 * Grid of relationship choices, each with an image and text. The selection is kept as the relation
 * text, not a position, and every row whose relation equals it is highlighted. setSelected stores
 * the new text and rebinds the whole list. Long presses report the row's current position to
 * OnItemLongClickListener.
 */
package com.britenor.watchclient.adapter.equipment;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.britenor.watchclient.R;
import com.britenor.watchclient.adapter.base.BaseViewHolder;
import com.britenor.watchclient.adapter.base.SimpleAdapter;
import com.britenor.watchclient.bean.Relationship;

import java.util.List;

/**
 * 与手表关系的网格，选中的关系文字高亮；长按回调OnItemLongClickListener
 */
public class RelationshipAdapter extends SimpleAdapter<Relationship> {
    /**
     * Null until setSelected is called, which highlights nothing because equals(null) is false.
     */
    private String selected;
    private OnItemLongClickListener onItemLongClickListener;

    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public RelationshipAdapter(Context context, List<Relationship> datas) {
        super(context, R.layout.item_relationship, datas);
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder viewHolder, Relationship item, int position) {
        viewHolder.getImageView(R.id.iv_relation).setImageResource(item.getImgId());
        TextView tvRelation = viewHolder.getTextView(R.id.tv_relation);
        tvRelation.setText(item.getRelation());
        // Matching is by string equality, so two rows with the same relation text would both
        // highlight.
        boolean isSelected = item.getRelation().equals(selected);
        tvRelation.setTextColor(getContext().getResources().getColor(isSelected ? R.color.colorPrimary : R.color.text_main));
        // Colour and background are set in both states so recycled rows don't keep an old
        // highlight.
        viewHolder.itemView.setBackgroundResource(isSelected ? R.color.background : R.color.white);
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onItemLongClick(viewHolder.getAdapterPosition());
                }
                // Returning true consumes the long press, so the row's normal click is not also
                // delivered.
                return true;
            }
        });
    }
}
