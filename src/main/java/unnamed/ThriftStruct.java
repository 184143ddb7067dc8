/*
 * Contract for types that decode from and encode to a ThriftProtocol.
 */
package unnamed;

public interface ThriftStruct
{
    void read(ThriftProtocol inProtocol) throws ThriftException;
    
    void write(ThriftProtocol outProtocol) throws ThriftException;
}
