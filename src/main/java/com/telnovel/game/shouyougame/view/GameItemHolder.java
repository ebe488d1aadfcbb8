/*
 * bind writes a MobileGameModel into the row's views in one pass and uses the package name to
 * choose which of the two buttons shows. It first stores the download position in the model, which
 * then goes to the download button.
 */
package com.telnovel.game.shouyougame.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.fz.syframework.ui.view.utils.annotation.ViewInject;
import com.zenlanor.fz.syframework.utils.ToolUtil;
import com.telnovel.game.cucc.R;
import com.telnovel.game.shouyougame.bean.MobileGameModel;
import com.telnovel.game.view.CornerRectangleImageView;

/**
 * The views of a game list's row (layout home_download_item) and how a game fills them: icon,
 * name, type, size, score with stars, the gift mark, and the download button, or the subscription
 * button for a game that is not out yet.
 */
public class GameItemHolder {

    @ViewInject(R.id.home_textview_title)
    public TextView title;
    @ViewInject(R.id.home_textview_title_classification)
    public TextView gameClassification;
    @ViewInject(R.id.home_textview_score)
    public TextView score;
    @ViewInject(R.id.home_textview_size)
    public TextView size;
    @ViewInject(R.id.home_game_star)
    public StarView starView;
    @ViewInject(R.id.home_imageview_logo)
    public CornerRectangleImageView image;
    @ViewInject(R.id.home_button_download)
    public SimpleDownloadButton downloadBtn;
    @ViewInject(R.id.home_gift_icon)
    public ImageView giftFlagView;
    @ViewInject(R.id.home_button_subscription)
    public SubscriptionButton subscripBtn;

    /**
     * Fills the row with game; its download is reported as started from downloadPosition.
     */
    public void bind(MobileGameModel game, String downloadPosition, int subscriptionFrom) {
        game.setDownloadPotion(downloadPosition);
        title.setText(game.getGameName());
        gameClassification.setText(game.getGameType());
        size.setText(ToolUtil.parseLongToKbOrMb(game.getGameSize(), 1));
        score.setText(String.valueOf(game.getGameScore()));
        // The score text and the stars take the same value; StarView holds it to 0–10.
        starView.setRate(game.getGameScore());
        image.setDefBitmapResID(R.drawable.def_gray_small);
        image.loadImage(game.getPic());
        // No package name means the game is not out yet, so the subscription button takes the
        // download button's place. Both visibilities are set in each branch so a reused row never
        // keeps another game's button.
        if (ToolUtil.isEmptyString(game.getPackageName())) {
            subscripBtn.setGameModel(game, subscriptionFrom);
            subscripBtn.setVisibility(View.VISIBLE);
            downloadBtn.setVisibility(View.GONE);
        } else {
            downloadBtn.setDownloadModel(game);
            subscripBtn.setVisibility(View.GONE);
            downloadBtn.setVisibility(View.VISIBLE);
        }
        // Set both ways for the same reason, since rows are filled again.
        giftFlagView.setVisibility(game.isExistGift() ? View.VISIBLE : View.GONE);
    }
}
