package com.miveren.quarebex.service.im.engine.interfaces;

import com.miveren.quarebex.service.im.AbstractImClient;
import com.miveren.quarebex.service.im.RuixinMessage;

/**
 * What a manager that handles IM messages is given at init: the IM client, to add its message
 * interceptors to.
 */
public interface ImListener {

    AbstractImClient<RuixinMessage> getIm();
}
