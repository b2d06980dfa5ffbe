/*
 * Builds a vertical list whose rows each hold a strip of country chips, taking one inner list of
 * countries per row from a list of lists. Binding a row clears its container and inflates one chip
 * view per country, so a row shows exactly its inner list's contents. Each chip plays a short
 * press animation on touch and fades in the first time its row and index are bound. On a single
 * tap it rebinds its row and reports the row and chip index to the registered listener. The
 * inflater used for chips is set in onCreateViewHolder, so binding relies on holder creation
 * having run first.
 */
package com.cydadex.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydadex.Models.Country;
import com.cydadex.R;

import java.util.ArrayList;

public class InterestedCountries extends RecyclerView.Adapter<InterestedCountries.ViewHolder> {

    public static final int TYPE_Offers = 2;
    public static final int TYPE_Category = 1;

    Context context;
    LayoutInflater inflater;
    Display display;
    int height;
    Resources r;
    ArrayList<Country> data = new ArrayList<>();
    int catagory = TYPE_Category;
    /**
     * Keys of chips that have already played their fade-in, built by joining the row position and
     * chip index as decimal digits; for example, row 3, chip 4 gives 34.
     */
    private ArrayList<Integer> onceLoaded = new ArrayList<Integer>();
    int width = 0;
    ArrayList<ArrayList<Country>> arraylstoflst;
    Activity activity;

    public InterestedCountries(Activity activity, final ArrayList<ArrayList<Country>> arraylstoflst) {
        this.arraylstoflst = arraylstoflst;
        this.activity = activity;
        // Screen width in pixels, captured once here; each chip gets horizontal padding of 4% of
        // it, for example 1080 px gives 43 px per side.
        this.width = activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * Callback for chip taps: position is the row index in the outer list, and subposition is the
     * chip index within that row.
     */
    public interface Onclick {
        void onclick(View view, int position, int subposition);
    }

    Onclick listner;

    public void setListner(Onclick listner) {
        this.listner = listner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        this.context = viewGroup.getContext();
        r = context.getResources();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        height = display.getHeight();
        // getItemViewType always returns TYPE_Offers, so any other type reaches the exception.
        if (viewType == TYPE_Offers) {
            View v = LayoutInflater.from(context)
                    .inflate(R.layout.interestedcountry, viewGroup, false);

            return new ViewHolder(v);
        } else {
            throw new RuntimeException("There is no type that matches the type " + viewType + "  make sure your using types correctly");
        }

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // A recycled holder still carries the previous row's chips, so they are removed before
            // the current row's chips are added.
            holder.layout.removeAllViews();
            for (int i = 0; i < arraylstoflst.get(position).size(); i++) {
                final int pos = i;
                final View view = inflater.inflate(R.layout.country_inflatelay, null);
                RelativeLayout mainlay = (RelativeLayout) view.findViewById(R.id.mainlay);
                final TextView textView = (TextView) view.findViewById(R.id.name);
                mainlay.setBackgroundResource(R.drawable.interestedcountrybg_selected);
                textView.setTextColor(activity.getResources().getColor(R.color.white));
                textView.setText(arraylstoflst.get(position).get(i).getName());
                textView.setPadding((int) (width * 0.04), 10, (int) (width * 0.04), 10);
                textView.setTextSize(11);
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                // The chip's Country is stored as its tag, so a listener can read it back from the
                // clicked view it receives.
                textView.setTag(arraylstoflst.get(position).get(i));
                textView.setOnClickListener(new View.OnClickListener() {
                    volatile int clickCount = 0;

                    @Override
                    public void onClick(final View v) {
                        clickCount++;

                        Handler handler = new Handler();

                        Runnable r = new Runnable() {
                            public void run() {
                                // Runs 250 ms after the first tap and acts only if no second tap
                                // arrived in between, because a second tap resets the count to
                                // zero. Rebinding the row replaces this chip with a newly inflated
                                // view whose listener starts counting from zero.
                                if (clickCount == 1) {
                                    //Single click
                                    notifyItemChanged(position);
                                    if (listner != null)
                                        listner.onclick(v, position, pos);
                                }
                            }
                        };

                        if (clickCount == 1) {
                            //Start the timer running on the first click

                            //Delay of 250ms
                            handler.postDelayed(r, 250);
                        } else if (clickCount == 2) {
                            //Cancel the runnable on a double click so it doesn't fire the single click one
                            handler.removeCallbacks(r);
                            //Reset the click count to zero
                            clickCount = 0;
                        }
                    }
                });

                textView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            RunAnimation(textView);
                        }
                        // Returning false leaves the touch unconsumed, so the click listener still
                        // receives the tap.
                        return false;
                    }
                });

                // Plays the fade-in only the first time this row/chip key is seen, so rebinding
                // after a tap or a scroll does not replay it.
                if (!onceLoaded.contains(Integer.valueOf("" + position + i))) {
                    new Updater(textView, i).run();
                    onceLoaded.add(Integer.valueOf("" + position + i));
                }
                holder.layout.addView(view);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives a brief press effect: it scales the chip up slightly over 10 ms, then animates it back
     * to normal size 100 ms later.
     */
    private void RunAnimation(final TextView text) {
        text.clearAnimation();
        text.animate().scaleX(1f).scaleXBy(0.05f).scaleY(1f).scaleYBy(0.01f).setDuration(10).start();
        Handler han = new Handler();
        han.postDelayed(new Runnable() {
            @Override
            public void run() {
                text.clearAnimation();
                text.animate().scaleX(1f).scaleY(1f).start();
            }
        }, 100);
    }


    /**
     * Although it is a Runnable, run() is called directly on the binding thread rather than
     * posted; it starts the fade-in animation on the given view.
     */
    class Updater implements Runnable {
        View v;
        int pos;

        public Updater(View v, int position) {
            this.v = v;
            this.pos = position;
        }

        public void run() {
            Animation sideRight = AnimationUtils.loadAnimation(activity, R.anim.alpha_animation);

            v.startAnimation(sideRight);

        }
    }

    /**
     * The row count is the number of inner lists, not the number of countries.
     */
    public int getBasicItemCount() {
        return arraylstoflst.size();
    }

    @Override
    public int getItemCount() {
        return getBasicItemCount();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_Offers;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.layout);

        }
    }
}
