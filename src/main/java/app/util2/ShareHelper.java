/*
 * Builds one ACTION_SEND text intent per call; the ShareChannel only picks how it is delivered. On
 * the list route, the resolved activities list is both the adapter's data and the lookup for the
 * tapped position, so rows and targets stay in the same order. Each tap copies the base intent and
 * pins the copy to a single activity before starting it.
 */
package app.util2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.gift.ui.invite.mtab.CustomShareAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.id.jadiduit.R;

import java.util.List;

/**
 * Shares a text with another app. The default channel hands it to the system chooser; all() lists
 * every app that takes shared text in a bottom sheet and starts the one the user taps.
 */
public class ShareHelper {

    public static class ShareChannel {

        /**
         * True from all(), which gives the bottom-sheet list; false from defaultChannel(), which
         * gives the system chooser.
         */
        private final boolean listAllApps;

        /**
         * Private, so channels come only from the two factory methods.
         */
        private ShareChannel(boolean listAllApps) {
            this.listAllApps = listAllApps;
        }

        public static ShareChannel all() {
            return new ShareChannel(true);
        }

        public static ShareChannel defaultChannel() {
            return new ShareChannel(false);
        }
    }

    public void share(String text, final Activity activity, ShareChannel channel) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (!channel.listAllApps) {
            // Returns here so the bottom sheet is never built for the default channel.
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.mtab_invite_share_chooser_title)));
            return;
        }

        // Final so the click listener can index it by the adapter position it receives.
        final List<ResolveInfo> apps = activity.getPackageManager().queryIntentActivities(intent, 0);
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_custom_share, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView_custom_share);
        // Four apps per row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        CustomShareAdapter adapter = new CustomShareAdapter(activity, apps);
        adapter.setOnItemClickListener(new CustomShareAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                ActivityInfo info = apps.get(position).activityInfo;
                // Copies the intent, so the shared one keeps no component and later taps start
                // from the same base.
                Intent target = new Intent(intent);
                // Naming the exact activity starts it directly, with no further chooser.
                target.setClassName(info.packageName, info.name);
                // The sheet closes before the chosen app opens.
                dialog.dismiss();
                activity.startActivity(target);
            }
        });
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.img_share_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }
}
