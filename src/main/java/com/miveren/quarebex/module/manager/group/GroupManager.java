package com.miveren.quarebex.module.manager.group;

/**
 * Group chats and their members (the groupmembers table); the chat tab holds it for its list.
 */
public class GroupManager {
}
