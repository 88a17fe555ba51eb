/*
 * Shows each pro plan as a RecyclerView row and reports a tapped row's SKU to a weakly held
 * listener. The constructor copies the plan list and resolves the per-month suffix and both
 * colours once, so binding does not look them up again. The owner attaches with resume and
 * detaches with clear, and clicks made while detached are dropped. Each bind converts the item
 * with toAdapterData and sets every text, visibility and colour, because rows are recycled between
 * plans.
 */
package com.brivono.test.ui.subscription;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivono.test.R;
import com.brivono.test.ui.subscription.data.ProPlanAdapterData;
import com.brivono.test.ui.subscription.data.ProPlanSKUItem;
import com.brivono.test.ui.subscription.data.UpgradePlansData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UpgradePlansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface IUpgradePlansAdapter {
        void onItemSelected(String SKU);
    }

    /**
     * Starts empty, so a click before resume finds no listener and does nothing.
     */
    private WeakReference<IUpgradePlansAdapter> listenerRef = new WeakReference<>(null);
    private List<ProPlanSKUItem> data;
    private LayoutInflater inflater;
    private String perMonth;
    private int goldColor;
    private int whiteColor;

    public UpgradePlansAdapter(Context context, List<ProPlanSKUItem> data) {
        // Copied, so the row count does not follow later changes to the caller's list.
        this.data = new ArrayList<>(data);
        this.inflater = LayoutInflater.from(context);
        perMonth = context.getString(R.string.per_month);
        goldColor = ContextCompat.getColor(context, R.color.yellow);
        whiteColor = ContextCompat.getColor(context, R.color.white_color);
    }

    public void resume(IUpgradePlansAdapter listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public void clear() {
        // Clears the reference rather than replacing it, so clicks stay ignored until the next
        // resume.
        listenerRef.clear();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlanViewHolder(inflater.inflate(R.layout.list_item_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        PlanViewHolder PlanViewHolder = (PlanViewHolder) holder;
        PlanViewHolder.setData(data.get(position).toAdapterData());
        // The listener is read at click time, not at bind time, so a row bound before resume still
        // reaches a listener attached later.
        PlanViewHolder.parent.setOnClickListener(view -> {
            IUpgradePlansAdapter listener = listenerRef.get();
            if (listener != null) {
                listener.onItemSelected(data.get(position).SKU);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private class PlanViewHolder extends RecyclerView.ViewHolder {
        View parent;
        TextView title;
        TextView desc;
        TextView price;
        TextView discount;

        PlanViewHolder(View view) {
            super(view);
            parent = view.findViewById(R.id.parent_view);
            title = view.findViewById(R.id.plan_title);
            desc = view.findViewById(R.id.plan_desc);
            price = view.findViewById(R.id.plan_price);
            discount = view.findViewById(R.id.plan_promo_text);
        }

        public void setData(ProPlanAdapterData data) {
            title.setText(data.title);
            // Puts the total price before the plan's description resource, e.g. priceTotal "$8.97"
            // gives "$8.97 " followed by the resolved description.
            desc.setText(data.priceTotal+" "+inflater.getContext().getString(data.desc));
            // Every type except lifetime gets the per-month suffix, e.g. "$2.99" becomes "$2.99 "
            // plus the per_month string.
            if (data.type != UpgradePlansData.TYPE_LIFETIME) {
                price.setText(data.price+" "+perMonth);
            } else {
                price.setText(data.price);
            }

            // Each branch sets both visibility and background, so a recycled row keeps nothing
            // from the plan it last showed; any type other than 3-months or monthly, lifetime
            // included, gets the one-time-payment look.
            if (data.type == UpgradePlansData.TYPE_3_MONTHS) {
                discount.setVisibility(View.VISIBLE);
                discount.setText(R.string.discount_30);
                parent.setBackgroundColor(goldColor);
            } else if (data.type == UpgradePlansData.TYPE_MONTHLY) {
                discount.setVisibility(View.GONE);
                parent.setBackgroundColor(whiteColor);
            } else {
                discount.setVisibility(View.VISIBLE);
                discount.setText(R.string.one_time_payment);
                parent.setBackgroundColor(whiteColor);
            }
        }
    }
}
