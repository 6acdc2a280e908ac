/*
 * Abstract Retrofit Client that passes every request unchanged to a wrapped client; subclasses can
 * override execute and call super to add behaviour around the forwarded call.
 */
package fenlerex.thi.io.network.clients;

import java.io.IOException;

import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;

abstract class DelegateClient implements Client {

    private final Client delegateClient;

    public DelegateClient(Client client) {
        delegateClient = client;
    }

    @Override
    public Response execute(Request request) throws IOException {
        return delegateClient.execute(request);
    }
}
