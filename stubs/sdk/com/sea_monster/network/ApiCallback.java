// Stand-in for the sea_monster network library's ApiCallback: the result of an AbstractHttpRequest.
package com.sea_monster.network;

import com.sea_monster.exception.BaseException;

public interface ApiCallback {
    void onComplete(AbstractHttpRequest request, Object result);

    void onFailure(AbstractHttpRequest request, BaseException e);
}
