/*
 * Shows a confirmation dialog for a game-coin exchange. The constructor inflates the layout and
 * caches its text views and both buttons, so the caller can fill each field through the setters
 * before showing the dialog. The caller also attaches its own confirm and cancel handlers. Nothing
 * here calls dismiss, so closing the dialog after a button press is up to those handlers.
 */
package com.android.gift.ui.exchange.detail;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.id.jadiduit.R;

public class GameCoinsConfirmDialog extends Dialog {

    private TextView needPointCountView;
    private TextView gameNameView;
    private TextView diamondsCountView;
    private TextView playerIdView;
    private TextView unitView;

    private Button confirmButton;
    private Button cancelButton;
    private TextView arrivalDescriptionView;


    /**
     * Applies the DialogTheme style and inflates at once, so every setter works even before show()
     * is called.
     */
    public GameCoinsConfirmDialog(Context context) {
        super(context, R.style.DialogTheme);
        initViews();
    }

    /**
     * setContentView has to come first because findViewById searches only the inflated content;
     * the setters dereference these fields directly.
     */
    private void initViews() {
        setContentView(R.layout.dialog_exchange_game_coins);
        needPointCountView = findViewById(R.id.dialog_exchange_game_coins_need_point_count);
        gameNameView = findViewById(R.id.dialog_exchange_game_coins_game_name);
        diamondsCountView = findViewById(R.id.dialog_exchange_game_coins_diamonds_count);
        playerIdView = findViewById(R.id.dialog_exchange_game_conis_player_id);
        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton = findViewById(R.id.btn_cancel);
        arrivalDescriptionView = findViewById(R.id.txt_arrival_description);
        unitView = findViewById(R.id.dialog_exchange_game_coins_unit);
    }

    /**
     * A null or empty description hides the row through TextUtils.isEmpty; any other value is
     * written as the row text.
     */
    public void setArrivalDescription(String arrivalDescription) {
        if (TextUtils.isEmpty(arrivalDescription)){
            arrivalDescriptionView.setVisibility(View.GONE);
        }else {
            arrivalDescriptionView.setText(arrivalDescription);
        }
    }

    public void setUnit(String unit) {
        unitView.setText(unit);
    }

    /**
     * Replaces the cancel button's handler; the dialog stays open unless the handler itself
     * dismisses it.
     */
    public void setCancelClickListener(View.OnClickListener clickListener){
        cancelButton.setOnClickListener(clickListener);
    }

    public void setConfirmClickListener(View.OnClickListener clickListener){
        confirmButton.setOnClickListener(clickListener);
    }

    public void setPlayerId(String playerId) {
        playerIdView.setText(playerId);
    }

    /**
     * Counts arrive as ready-made strings; no number formatting or sign is added here.
     */
    public void setNeedPointCount(String needPointCount){
        needPointCountView.setText(needPointCount);
    }
    public void setDiamondsCount(String diamondsCount){
        diamondsCountView.setText(diamondsCount);
    }

    public void setGameName(String gameName){
        gameNameView.setText(gameName);
    }
}
