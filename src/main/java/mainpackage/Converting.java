/*
 * Turns short codes into display names by exact, case-sensitive string comparison. Species codes
 * become full species names, and one-letter amino acid codes become three-letter names. Any code
 * without a match is returned unchanged.
 */
package mainpackage;

/**
 * Converts Strings for output such as species names and amino acid names.
 *
 */
public class Converting {

	/** The input parameter is assigned to a String and returned. The species name is converted into the entire species name.*/
	public static String convertSeqName (String s){
		// The value is overwritten on every branch, including the fallback, so the empty initial
		// string is never returned.
		String name="";

		if (s.equals("ARATH")){
			name="Arabidopsis thaliana";
		}
		else if (s.equals("ARALL")){
			name="Arabidopsis lyrata";
		}
		else if (s.equals("CARPA")){
			name="Carica papaya";
		}
		else if (s.equals("POPTR")){
			name="Populus trichocarpa";
		}
		else if (s.equals("VITVI")){
			name="Vitis vinifera";
		}
		else if (s.equals("ORYSI")){
			name="Oryza sativa subs indica";
		}
		else if (s.equals("ORYSJ")){
			name="Oryza sativa subs japonica";
		}
		else if (s.equals("MAIZE")){
			name="Zea mays";
		}
		else if (s.equals("SORBI")){
			name="Sorghum bicolor";
		}
		else if (s.equals("SELML")){
			name="Selaginella moellendorffii";
		}
		else if (s.equals("PHYPA")){
			name="Physcomitrella patens";
		}
		else if (s.equals("CHLVA")){
			name="Chlorella variabilis";
		}
		else if (s.equals("CHLRE")){
			name="Chlamydomonas reinhardtii";
		}
		else if (s.equals("COCSC")){
			name="Coccomyxa subellipsoidea C169";
		}
		else if (s.equals("MICPC")){
			name="Micromonas pusilla CCMP1545";
		}
		else if (s.equals("MICCC")){
			name="Micromonas sp RCC299";
		}
		else if (s.equals("OSTTA")){
			name="Ostreococcus tauri";
		}
		else if (s.equals("OSTLU")){
			name="Ostreococcus lucimarinus CCE9901";
		}
		else if (s.equals("CYAME")){
			name="CyanidioSchyzon merolae";
		}
		else if (s.equals("GALSU")){
			name="Galdieria sulphuraria";
		}
		else if (s.equals("BETVU")){
			name="Beta vulgaris";
		}
		else{
			// An unknown code such as a lowercase "arath" falls through to here and is returned as
			// given. A null argument fails at the first equals call with a NullPointerException.
			name=s;
		}
		return name;
	}
	/** The input parameter is assigned to a String and returned. The given amino acid-letter is converted into a three letter code.*/

	public static String convertAminoName(String s){
		// Twenty letters are mapped, each compared with equals, so a multi-character string never
		// matches a single letter.
		String name="";
		if(s.equals("C"))
		{
			name="Cys";
		}
		else if(s.equals("F"))
		{
			name="Phe";
		}
		else if(s.equals("L"))
		{
			name="Leu";
		}
		else if(s.equals("S"))
		{
			name="Ser";
		}
		else if(s.equals("Y"))
		{
			name="Tyr";
		}
		else if(s.equals("W"))
		{
			name="Trp";
		}
		else if(s.equals("P"))
		{
			name="Pro";
		}
		else if(s.equals("H"))
		{
			name="His";
		}
		else if(s.equals("Q"))
		{
			name="Gln";
		}
		else if(s.equals("R"))
		{
			name="Arg";
		}
		else if(s.equals("I"))
		{
			name="Ile";
		}
		else if(s.equals("T"))
		{
			name="Thr";
		}
		else if(s.equals("N"))
		{
			name="Asn";
		}
		else if(s.equals("K"))
		{
			name="Lys";
		}
		else if(s.equals("V"))
		{
			name="Val";
		}
		else if(s.equals("A"))
		{
			name="Ala";
		}
		else if(s.equals("D"))
		{
			name="Asp";
		}
		else if(s.equals("E"))
		{
			name="Glu";
		}
		else if(s.equals("G"))
		{
			name="Gly";
		}
		else if(s.equals("M"))
		{
			name="Met";
		}
		else
		{
			// Letters without a case, such as "X" or lowercase "c", are returned unchanged, so
			// callers may see a single letter instead of a three-letter name.
			name=s;
		}
		return name;
	}
}
