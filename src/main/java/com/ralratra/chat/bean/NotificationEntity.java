package com.ralratra.chat.bean;

/** What observers are told when a push's notification is tapped: the push. */
public class NotificationEntity {
    public PushMessageEntity message;
}
