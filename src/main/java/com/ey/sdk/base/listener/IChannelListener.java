package com.ey.sdk.base.listener;

import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.base.model.UserInfo;

/**
 * What the pay channel plugin answers.
 */
public interface IChannelListener
{
    /**
     * msg carries the channel's reason, which IEasyListener.onPayFailed has no parameter for.
     */
    void onPayFailed(EasyOrder order, String msg);

    void onQueryResult(String queryType, boolean flag);

    void onPaySuccess(EasyOrder order);

    void onLoginResult(UserInfo userInfo);

    /**
     * Whether a snapshot was saved (PayManager hands it to the game as onGameSaveResult).
     */
    void onGameDataResult(boolean state, String msg);

    /**
     * The snapshot data that was loaded (PayManager hands it to the game as onGameDataResult).
     */
    void onGameSaveResult(boolean state, String data);
}
