package app.event;

/**
 * Event bus event: the user came back from WeChat, so the folder list is refreshed.
 */
public class BackWechatWaitIntEvent {
}
