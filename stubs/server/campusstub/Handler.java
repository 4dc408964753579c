// Stand-in for the campus web service (stubs/server): one endpoint of the stub, registered by
// name with CampusStub.route.
package campusstub;

/**
 * Answers one endpoint: builds the reply from the request and the stub's in-memory data.
 * Anything thrown becomes a {"success":false,"message":...} reply (still HTTP 200).
 */
public interface Handler {
    Reply handle(Request request) throws Exception;
}
