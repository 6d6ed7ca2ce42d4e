package com.miveren.quarebex.service.im.engine.interfaces.group;

/**
 * The app server's group-chat calls, which an IM client hands out through getGroupApi. The server
 * here has no group chats: there are none yet.
 */
public interface IRuixinGroupApi {
}
