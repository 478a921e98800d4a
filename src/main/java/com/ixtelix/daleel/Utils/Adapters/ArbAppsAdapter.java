/*
 * Displays six fixed feature tiles, each an icon resolved from a drawable name plus a title and a
 * description, using the activity passed to the constructor for resources and fonts. Tiles are
 * sized from the parent's width when their holder is created. The holder sets the bold and regular
 * fonts once, so binding only swaps the image and the texts.
 */
package com.ixtelix.daleel.Utils.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtelix.daleel.Activities.ArabAppsAdActivity;
import com.ixtelix.daleel.R;
import com.ixtelix.daleel.Utils.Extensions;
import com.ixtelix.daleel.Utils.Models.ArabiFeature;

import java.util.ArrayList;
import java.util.Arrays;

public class ArbAppsAdapter extends RecyclerView.Adapter<ArbAppsAdapter.ViewHolder> {

    private ArabAppsAdActivity activity;
    private final ArrayList<ArabiFeature> data = new ArrayList<>(Arrays.asList(
            new ArabiFeature("appstore", "أحدث التطبيقات", "ننشر افضل التطبيقات في المتجر. بالاضافة الى تطوير التطبيقات التي يطلبها منا متابعينا الاعزاء."),
            new ArabiFeature("newspaper", "أخر الاخبار", "نهتم جدا في الحساب بنشر اخر اخبار التقنية واحدث الاجهزة الذكية."),
            new ArabiFeature("sync", "التحديثات", "ايضا نقوم بشكل دوري بنشر اخر تحديثات ومميزات الانظمة والتطبيقات الجديدة."),
            new ArabiFeature("support", "الدعم الفني", "نستقبل جميع استفساراتكم ومشاكلكم التي تتعلق بالتقنية بشكل مجاني وعلى مدار 24 ساعة."),
            new ArabiFeature("stars", "التقييمات", "نقوم بتجربة وعمل تقييم لأحدث الاجهزة ابتداء من الجوالات ووصولا الى اجهزة الكومبيوتر."),
            new ArabiFeature("design", "تصميم فريد", "يتميز الحساب بتصميمه الفريد من نوعه. دائما نحرص على تقديم محتوى سهل وممتع للعين البشرية.")
    ));

    public ArbAppsAdapter(ArabAppsAdActivity activity) {
        this.activity = activity;
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.arbapps_layout, parent, false);
        // Each tile is a third of the parent's width with a 193:215 width-to-height ratio.
        // Multiplying before dividing limits integer truncation, so a 900 px parent gives w = 300
        // and h = 64500 / 193 = 334.
        int w = parent.getWidth() / 3;
        int h = w * 215 / 193;
        view.setLayoutParams(new RecyclerView.LayoutParams(w, h));
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The drawable name from the model is resolved to a resource id in the activity's package
        // on every bind.
        holder.ico.setImageResource(activity.getResources().getIdentifier(data.get(position).img, "drawable", activity.getPackageName()));
        holder.title.setText(data.get(position).title);
        holder.des.setText(data.get(position).des);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ico;
        TextView title, des;

        /**
         * Fonts are applied here rather than in onBindViewHolder, so each holder is styled once
         * however often it is rebound.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ico = itemView.findViewById(R.id.featureIco);
            title = itemView.findViewById(R.id.featureTitle);
            des = itemView.findViewById(R.id.featureDes);
            Extensions.SetFonts(title, activity, "boldDIN");
            Extensions.SetFonts(des, activity, "regDIN");
        }
    }
}
