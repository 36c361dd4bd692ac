// Stand-in for the sea_monster network library's AbstractHttpRequest, a request handed to ApiCallback.
package com.sea_monster.network;

public abstract class AbstractHttpRequest {
}
