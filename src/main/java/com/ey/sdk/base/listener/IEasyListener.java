package com.ey.sdk.base.listener;

import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.base.model.UserInfo;

/**
 * The game's listener for pay and account results, set through EasyPlatform.setListener.
 */
public interface IEasyListener
{
    /**
     * Only the order reaches the game; the channel's failure message does not.
     */
    void onPayFailed(EasyOrder order);

    void onQueryResult(String queryType, boolean flag);

    void onPaySuccess(EasyOrder order);

    void onLoginResult(UserInfo userInfo);

    void onGameSaveResult(boolean state, String msg);

    void onGameDataResult(boolean state, String data);
}
