/*
 * Carries one of a fixed set of error kinds and turns it into a user-facing explanation. The
 * constructor stores the kind. getMessage always gives the same generic text, while getMyMessage
 * picks the detailed text for the stored kind.
 */
package mainpackage;

public class MyException extends Exception{
	private static final long serialVersionUID = 1L;
	
	public enum Type {
		DESCR_TOO_LONG, NOT_ALLOWED_CHARACTER, TSV_INPUT_PROBLEM, DATABASE_PROBLEM, TOO_HIGH_POSITION, MATRIX_NOT_FOUND, SEQUENCE_OUT_OF_BOUNDS, TOO_MUCH_FOUND_AMINOACIDS, NOT_MATCHED_POSITION, READ_USAGE
	}
	public MyException(MyException.Type excType){
		setType(excType);
	}

	public Type type = null;
	
	@Override
	public String getMessage() {
		// The generic text is returned whatever the type, so code that needs the reason must call
		// getMyMessage or getType.
		return "Error occured! Contact support!";
	}
	public String getMyMessage() {
		String message = "";
		
		// A switch on a null type throws a NullPointerException. This happens if the exception was
		// built with null or setType(null) was called later.
		switch (type) {
		case DESCR_TOO_LONG:	
			message = "Length of a given description is longer than 100!";
			break;
		
		case NOT_ALLOWED_CHARACTER:
			message = "The input sequence is not a protein sequence and contains not allowed characters!";
			break;
		case TSV_INPUT_PROBLEM:
			message = "Problem with tsv input file. Stick to the required tsv format!";
			break;
		case DATABASE_PROBLEM:
			message = "Database not found! Set the path to the database, if database is not exist in working directory.";
			break;
		case TOO_HIGH_POSITION:
			message = "The postion should not be higher than the sequence length!";
			break;
		case MATRIX_NOT_FOUND:
			message = "The Matrix is not available! Try again after reading the help description or contact the support team.";
			break;
		case SEQUENCE_OUT_OF_BOUNDS:
			message = "Sequence is out of bounds! Boundary of length is 20<=INT<=10,000";
			break;
		case TOO_MUCH_FOUND_AMINOACIDS:
			message = "You are investigating too many amino acids !"
					+ " It's not possible to calculate the conservation for your query. Maximum is 50." ;
			break;
		case NOT_MATCHED_POSITION:
			message = "Given position does not match the amino acid for which you want to calculate conservation!";
			break;
		case READ_USAGE:
			message = "Read usage how to set input and parameters.";
			break;
		// Each of the ten current constants has its own case, so this default is reached only by a
		// constant that has none.
		default:
			message = "An error occured!";
		} 
		return message;
	}
	
	public void setType(Type type) {
		this.type = type;
	}
	public Type getType() {
		return type;
	}

}
