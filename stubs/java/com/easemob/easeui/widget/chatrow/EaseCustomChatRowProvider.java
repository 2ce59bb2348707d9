// Stand-in for EaseUI: provider of custom chat rows (none are drawn here).
package com.easemob.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
