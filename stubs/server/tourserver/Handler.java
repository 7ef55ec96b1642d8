package tourserver;

/** One endpoint of the replacement server: reads the request from the call and answers through it. */
public interface Handler {
	void handle(Call call) throws Exception;
}
