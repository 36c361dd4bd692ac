// Stand-in for the sea_monster network library's BaseException (the IM kit's HTTP helper), as RongCloudEvent names it.
package com.sea_monster.exception;

public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
