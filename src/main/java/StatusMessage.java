/**
 * A message for the user, with a title (head) and a text (body).
 */
public class StatusMessage {
    private String head = null;
    private String body = null;

    public StatusMessage(String head, String body) {
        this.head = head;
        this.body = body;
    }

    public String getHead() {
        return head;
    }

    public String getBody() {
        return body;
    }
}
