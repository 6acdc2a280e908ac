/*
 * Empty base type that response classes such as LoginResponse extend.
 */
package fenlerex.thi.io.network.models;

public class BaseResponse {
}
